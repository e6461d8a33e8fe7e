#!/bin/sh
# Usage: sh aapt.sh <target dir> <the JDK's jar tool>   (run by exec-maven-plugin)
# 1. unpacks each AAR that maven-dependency-plugin copied to $T/aar,
# 2. puts its classes.jar (and libs/*.jar) into $T/classes (compile + test classpath),
# 3. runs Debian's aapt (v1) over src/main/res + every AAR's res/ against the
#    API 29 framework-res.apk, making R.java for the app and for every library
#    package with resources, and the resource APK $T/resources.ap_ (+ assets: src/main/assets
#    and the fonts 1.TTF and 2.TTF, copies of Debian's DejaVu Sans).
set -eu
T=$(cd "${1:-target}" && pwd)
JAR=${2:-jar}
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] || { echo "missing $FW: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r"
S=""; PKGS=""
for f in "$T"/aar/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && "$JAR" xf "$f")
    if [ -d "$d/res" ]; then
      # API 31+ qualified resources refer to framework resources that API 29 lacks
      rm -rf "$d"/res/*-v3[1-9]
      # aapt v1 lacks the <id name=".."/> shorthand, rejects a format on an
      # android: attr inside <declare-styleable> ("already been defined") and
      # a percentage in <dimen> ("Fraction types not allowed")
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # ...and a reference to an id that a later @+id in the same file makes
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$T/classes" && "$JAR" xf "$j"); fi
    done
  fi
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    S="$S -S $d/res"
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
rm -rf "$T/classes/META-INF"
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
[ -f "$FONT" ] || { echo "missing $FONT: apt-get install -y fonts-dejavu-core" >&2; exit 1; }
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"
cp "$FONT" "$T/assets/1.TTF" && cp "$FONT" "$T/assets/2.TTF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A "$T/assets" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${PKGS#:}"
