package com.syratix.calandar.hijri.free.compass._3D;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The moon's place in the sky, rise, set, age and phase for an observer at one instant (UT).
 *
 * Worked out from the low-precision lunar theory in J. Meeus, Astronomical Algorithms (2nd ed.):
 * the truncated series of ch. 47 for the moon, ch. 22 (nutation), ch. 25 (the sun), ch. 12
 * (sidereal time), ch. 13 (horizontal coordinates), ch. 15 (rise and set) and ch. 48 (the
 * illuminated fraction).
 */
public class MoonEphemeris {

    /** The moon's place for the compass. */
    public static class Position {
        /** Azimuth in radians, from north through east. */
        public double azimuth;
        /** Altitude above the horizon in radians (topocentric, no refraction). */
        public double tilt;
        /** The same altitude in degrees. */
        public double elevation;
    }

    /** The figures of the moon phase screen. */
    public static class Result {
        /** First moonrise at or after 0h UT of the day, as a Julian day (UT); see formatTime. */
        public double rise;
        /** First moonset at or after 0h UT of the day, as a Julian day (UT); see formatTime. */
        public double set;
        /** Illuminated part of the disc, in percent. */
        public double illumination;
        /** Geocentric angular radius (semi-diameter), radians. */
        public double angularRadius;
        /** Geocentric apparent declination, radians. */
        public double declination;
        /** Geocentric apparent right ascension, radians in [0, 2 pi). */
        public double rightAscension;
        /** Altitude above the horizon in radians (topocentric, no refraction). */
        public double altitude;
        /** Azimuth in radians, from north through east. */
        public double azimuth;
        /** Earth-moon distance in astronomical units. */
        public double distanceAu;
    }

    public final Position position = new Position();
    public final Result result = new Result();
    /** Days since the last new moon: the elongation from the sun in units of a mean synodic month. */
    public double moonAge;

    private static final double DEG = Math.PI / 180;
    /**
     * Kilometres per astronomical unit, for distanceAu and the sun's distance in km.
     */
    private static final double KM_PER_AU = 149597870.7;
    private static final double EARTH_RADIUS_KM = 6378.14;
    private static final double SYNODIC_MONTH = 29.530588853;
    /** TD - UT in seconds, about 69 s in the 2020s; a few seconds off move the moon by arcseconds. */
    private static final double DELTA_T = 69.0;

    /** Table 47.A: multiples of D, M, M', F; sine coefficient of longitude (1e-6 degree); cosine coefficient of distance (1e-3 km). */
    private static final int[][] LR = {
            {0, 0, 1, 0, 6288774, -20905355},
            {2, 0, -1, 0, 1274027, -3699111},
            {2, 0, 0, 0, 658314, -2955968},
            {0, 0, 2, 0, 213618, -569925},
            {0, 1, 0, 0, -185116, 48888},
            {0, 0, 0, 2, -114332, -3149},
            {2, 0, -2, 0, 58793, 246158},
            {2, -1, -1, 0, 57066, -152138},
            {2, 0, 1, 0, 53322, -170733},
            {2, -1, 0, 0, 45758, -204586},
            {0, 1, -1, 0, -40923, -129620},
            {1, 0, 0, 0, -34720, 108743},
            {0, 1, 1, 0, -30383, 104755},
            {2, 0, 0, -2, 15327, 10321},
            {0, 0, 1, 2, -12528, 0},
            {0, 0, 1, -2, 10980, 79661},
            {4, 0, -1, 0, 10675, -34782},
            {0, 0, 3, 0, 10034, -23210},
            {4, 0, -2, 0, 8548, -21636},
            {2, 1, -1, 0, -7888, 24208},
            {2, 1, 0, 0, -6766, 30824},
            {1, 0, -1, 0, -5163, -8379},
            {1, 1, 0, 0, 4987, -16675},
            {2, -1, 1, 0, 4036, -12831},
            {2, 0, 2, 0, 3994, -10445},
            {4, 0, 0, 0, 3861, -11650},
            {2, 0, -3, 0, 3665, 14403},
            {0, 1, -2, 0, -2689, -7003},
            {2, 0, -1, 2, -2602, 0},
            {2, -1, -2, 0, 2390, 10056},
            {1, 0, 1, 0, -2348, 6322},
            {2, -2, 0, 0, 2236, -9884},
            {0, 1, 2, 0, -2120, 5751},
            {0, 2, 0, 0, -2069, 0},
            {2, -2, -1, 0, 2048, -4950},
            {2, 0, 1, -2, -1773, 4130},
            {2, 0, 0, 2, -1595, 0},
            {4, -1, -1, 0, 1215, -3958},
            {0, 0, 2, 2, -1110, 0},
            {3, 0, -1, 0, -892, 3258},
            {2, 1, 1, 0, -810, 2616},
            {4, -1, -2, 0, 759, -1897},
            {0, 2, -1, 0, -713, -2117},
            {2, 2, -1, 0, -700, 2354},
            {2, 1, -2, 0, 691, 0},
            {2, -1, 0, -2, 596, 0},
            {4, 0, 1, 0, 549, -1423},
            {0, 0, 4, 0, 537, -1117},
            {4, -1, 0, 0, 520, -1571},
            {1, 0, -2, 0, -487, -1739},
            {2, 1, 0, -2, -399, 0},
            {0, 0, 2, -2, -381, -4421},
            {1, 1, 1, 0, 351, 0},
            {3, 0, -2, 0, -340, 0},
            {4, 0, -3, 0, 330, 0},
            {2, -1, 2, 0, 327, 0},
            {0, 2, 1, 0, -323, 1165},
            {1, 1, -1, 0, 299, 0},
            {2, 0, 3, 0, 294, 0},
            {2, 0, -1, -2, 0, 8752},
    };

    /** Table 47.B: multiples of D, M, M', F; sine coefficient of latitude (1e-6 degree). */
    private static final int[][] B = {
            {0, 0, 0, 1, 5128122},
            {0, 0, 1, 1, 280602},
            {0, 0, 1, -1, 277693},
            {2, 0, 0, -1, 173237},
            {2, 0, -1, 1, 55413},
            {2, 0, -1, -1, 46271},
            {2, 0, 0, 1, 32573},
            {0, 0, 2, 1, 17198},
            {2, 0, 1, -1, 9266},
            {0, 0, 2, -1, 8822},
            {2, -1, 0, -1, 8216},
            {2, 0, -2, -1, 4324},
            {2, 0, 1, 1, 4200},
            {2, 1, 0, -1, -3359},
            {2, -1, -1, 1, 2463},
            {2, -1, 0, 1, 2211},
            {2, -1, -1, -1, 2065},
            {0, 1, -1, -1, -1870},
            {4, 0, -1, -1, 1828},
            {0, 1, 0, 1, -1794},
            {0, 0, 0, 3, -1749},
            {0, 1, -1, 1, -1565},
            {1, 0, 0, 1, -1491},
            {0, 1, 1, 1, -1475},
            {0, 1, 1, -1, -1410},
            {0, 1, 0, -1, -1344},
            {1, 0, 0, -1, -1335},
            {0, 0, 3, 1, 1107},
            {4, 0, 0, -1, 1021},
            {4, 0, -1, 1, 833},
            {0, 0, 1, -3, 777},
            {4, 0, -2, 1, 671},
            {2, 0, 0, -3, 607},
            {2, 0, 2, -1, 596},
            {2, -1, 1, -1, 491},
            {2, 0, -2, 1, -451},
            {0, 0, 3, -1, 439},
            {2, 0, 2, 1, 422},
            {2, 0, -3, -1, 421},
            {2, 1, -1, 1, -366},
            {2, 1, 0, 1, -351},
            {4, 0, 0, 1, 331},
            {2, -1, 1, 1, 315},
            {2, -2, 0, -1, 302},
            {0, 0, 1, 3, -283},
            {2, 1, 1, -1, -229},
            {1, 1, 0, -1, 223},
            {1, 1, 0, 1, 223},
            {0, 1, -2, -1, -220},
            {2, 1, -1, -1, -220},
            {1, 0, 1, 1, -185},
            {2, -1, -2, -1, 181},
            {0, 1, 2, 1, -177},
            {4, 0, -2, -1, 176},
            {4, -1, -1, -1, 166},
            {1, 0, 1, -1, -164},
            {4, 0, 1, -1, 132},
            {1, 0, -1, -1, -119},
            {4, -1, 0, -1, 115},
            {2, -2, 0, 1, 107},
    };

    /** The instant, as a Julian day (UT). */
    private final double jd;
    /** 0h UT of the instant's day, as a Julian day. */
    private final double dayStart;
    /** Observer's longitude (east positive) and latitude, radians. */
    private final double longitude;
    private final double latitude;

    /**
     * @param longitude observer's longitude in radians, east positive
     * @param latitude observer's latitude in radians
     */
    public MoonEphemeris(int year, int month, int day, int hour, int minute, int second,
                         double longitude, double latitude) {
        // dayStart is 0h UT of the date; the crossing search counts its hours from here.
        this.dayStart = julianDay(year, month, day);
        // The time of day is added as a fraction of a day, e.g. 18:30:00 adds 18.5 / 24 = 0.7708.
        this.jd = dayStart + (hour + (minute + second / 60.0) / 60.0) / 24.0;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** Fills position: the moon's azimuth and altitude at the instant. */
    public void calculate() {
        // Each call builds a fresh Moon; calculate fills only position and leaves result as it
        // was.
        Moon m = new Moon(jd);
        position.azimuth = m.azimuth;
        position.tilt = m.topocentricAltitude;
        position.elevation = m.topocentricAltitude / DEG;
    }

    /** Fills result and moonAge. */
    public void compute() {
        Moon m = new Moon(jd);
        // The illuminated fraction is (1 + cos i) / 2: phase angle 0 gives 100, and 180 degrees
        // gives 0.
        result.illumination = 100 * (1 + Math.cos(m.phaseAngle)) / 2;
        // The semi-diameter is 358473400 / distance in arcseconds; at 385000 km that is 931
        // arcseconds, about 15.5 arcminutes.
        result.angularRadius = 358473400.0 / m.distanceKm / 3600 * DEG;
        result.declination = m.declination;
        result.rightAscension = m.rightAscension;
        result.altitude = m.topocentricAltitude;
        result.azimuth = m.azimuth;
        result.distanceAu = m.distanceKm / KM_PER_AU;
        // Each crossing may build up to 744 hourly Moons plus 20 per bisection, so compute costs
        // far more than calculate.
        result.rise = crossing(true);
        result.set = crossing(false);
        // The elongation is reduced to [0, 360) first; 90 degrees gives 0.25 x 29.53 = 7.38 days.
        moonAge = normalize(m.elongation) / 360 * SYNODIC_MONTH;
    }

    /** A Julian day (UT) as "yyyy/MM/dd HH:mm:ss UT", to the nearest second. */
    public static String formatTime(double julianDay) {
        // 2440587.5 is the Julian day of 1970-01-01 0h UT. A NaN rounds to 0 and prints that
        // epoch.
        long seconds = Math.round((julianDay - 2440587.5) * 86400);
        // Locale.US keeps ASCII digits and the UTC zone keeps the output in UT, whatever the
        // default locale and zone are.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000)) + " UT";
    }

    /**
     * The first moment at or after 0h UT of the day when the moon's geocentric altitude rises
     * above (or sets below) the standard altitude h0 = 0.7275 parallax - 0.5667 degree. The day is
     * searched hour by hour and the crossing refined by bisection. On the few days without a rise
     * (or set) the search runs on into the following days and gives the next one.
     */
    private double crossing(boolean rising) {
        // Only a sign change of aboveStandardAltitude between two hourly samples counts as a
        // crossing.
        double t0 = dayStart;
        double f0 = new Moon(t0).aboveStandardAltitude;
        // The search covers 31 days of hours; with no crossing in that span the result is NaN.
        for (int i = 1; i <= 31 * 24; i++) {
            double t1 = dayStart + i / 24.0;
            double f1 = new Moon(t1).aboveStandardAltitude;
            // A value of exactly zero counts as above the standard altitude.
            if (rising ? (f0 < 0 && f1 >= 0) : (f0 >= 0 && f1 < 0)) {
                // Twenty halvings shrink the one-hour bracket to 3600 / 2^20, about 0.0034 s.
                for (int k = 0; k < 20; k++) {
                    double tm = (t0 + t1) / 2;
                    double fm = new Moon(tm).aboveStandardAltitude;
                    // The half whose ends differ in sign is kept; only f0's sign is needed, so f1
                    // is not updated.
                    if ((fm < 0) == (f0 < 0)) {
                        t0 = tm;
                        f0 = fm;
                    } else {
                        t1 = tm;
                    }
                }
                return (t0 + t1) / 2;
            }
            // The last sample is carried forward so that each hour is evaluated once.
            t0 = t1;
            f0 = f1;
        }
        return Double.NaN;
    }

    /** The moon as this observer sees it at one instant. */
    private class Moon {
        /** Apparent ecliptic longitude and latitude, degrees. */
        double lambda;
        double beta;
        double distanceKm;
        double rightAscension;
        double declination;
        double azimuth;
        double topocentricAltitude;
        /** Geocentric altitude minus the standard altitude of rise and set, radians. */
        double aboveStandardAltitude;
        /** Sun-moon angle seen from the moon, radians. */
        double phaseAngle;
        /** Moon's apparent longitude minus the sun's, degrees. */
        double elongation;

        Moon(double jdUt) {
            // The lunar series runs in dynamical time: 69 s adds 0.000799 day.
            double jde = jdUt + DELTA_T / 86400;
            // t counts Julian centuries from JDE 2451545.0.
            double t = (jde - 2451545.0) / 36525;

            // Fundamental arguments (47.1 to 47.5), degrees.
            double lp = 218.3164477 + 481267.88123421 * t - 0.0015786 * t * t
                    + t * t * t / 538841 - t * t * t * t / 65194000;
            double d = 297.8501921 + 445267.1114034 * t - 0.0018819 * t * t
                    + t * t * t / 545868 - t * t * t * t / 113065000;
            double m = 357.5291092 + 35999.0502909 * t - 0.0001536 * t * t
                    + t * t * t / 24490000;
            double mp = 134.9633964 + 477198.8675055 * t + 0.0087414 * t * t
                    + t * t * t / 69699 - t * t * t * t / 14712000;
            double f = 93.2720950 + 483202.0175233 * t - 0.0036539 * t * t
                    - t * t * t / 3526000 + t * t * t * t / 863310000;
            // a1, a2 and a3 feed only the additive terms below; e scales the terms that contain
            // the sun's anomaly m.
            double a1 = 119.75 + 131.849 * t;
            double a2 = 53.09 + 479264.290 * t;
            double a3 = 313.45 + 481266.484 * t;
            double e = 1 - 0.002516 * t - 0.0000074 * t * t;

            double sumL = 0;
            double sumR = 0;
            for (int[] row : LR) {
                double arg = (row[0] * d + row[1] * m + row[2] * mp + row[3] * f) * DEG;
                // A term with m times 1 is scaled by e and one with m times 2 by e squared; tables
                // hold no other multiples.
                double factor = Math.abs(row[1]) == 1 ? e : Math.abs(row[1]) == 2 ? e * e : 1;
                // sumL is in 1e-6 degree and sumR in metres; both are rescaled when lambda and
                // distanceKm are set.
                sumL += factor * row[4] * Math.sin(arg);
                sumR += factor * row[5] * Math.cos(arg);
            }
            double sumB = 0;
            for (int[] row : B) {
                double arg = (row[0] * d + row[1] * m + row[2] * mp + row[3] * f) * DEG;
                double factor = Math.abs(row[1]) == 1 ? e : Math.abs(row[1]) == 2 ? e * e : 1;
                sumB += factor * row[4] * Math.sin(arg);
            }
            // These additive terms are in the same 1e-6 degree units as the table sums.
            sumL += 3958 * Math.sin(a1 * DEG) + 1962 * Math.sin((lp - f) * DEG)
                    + 318 * Math.sin(a2 * DEG);
            sumB += -2235 * Math.sin(lp * DEG) + 382 * Math.sin(a3 * DEG)
                    + 175 * Math.sin((a1 - f) * DEG) + 175 * Math.sin((a1 + f) * DEG)
                    + 127 * Math.sin((lp - mp) * DEG) - 115 * Math.sin((lp + mp) * DEG);

            // Nutation and obliquity (ch. 22, low accuracy), degrees.
            double omega = 125.04452 - 1934.136261 * t;
            double ls = 280.4665 + 36000.7698 * t;
            double lm = 218.3165 + 481267.8813 * t;
            // The coefficients are in arcseconds; dividing by 3600 gives degrees.
            double dPsi = (-17.20 * Math.sin(omega * DEG) - 1.32 * Math.sin(2 * ls * DEG)
                    - 0.23 * Math.sin(2 * lm * DEG) + 0.21 * Math.sin(2 * omega * DEG)) / 3600;
            double dEps = (9.20 * Math.cos(omega * DEG) + 0.57 * Math.cos(2 * ls * DEG)
                    + 0.10 * Math.cos(2 * lm * DEG) - 0.09 * Math.cos(2 * omega * DEG)) / 3600;
            // The true obliquity is the mean obliquity plus the nutation in obliquity.
            double eps = 23.4392911 + (-46.8150 * t - 0.00059 * t * t + 0.001813 * t * t * t) / 3600
                    + dEps;

            // Adding dPsi makes lambda apparent; latitude takes no nutation.
            lambda = normalize(lp + sumL / 1e6 + dPsi);
            beta = sumB / 1e6;
            // The mean distance is 385000.56 km; sumR in metres is divided by 1000.
            distanceKm = 385000.56 + sumR / 1000;

            // Ecliptic to equatorial (13.3, 13.4).
            double l = lambda * DEG;
            double b = beta * DEG;
            double ep = eps * DEG;
            // atan2 keeps the quadrant; negative results are shifted into [0, 2 pi).
            rightAscension = Math.atan2(Math.sin(l) * Math.cos(ep) - Math.tan(b) * Math.sin(ep),
                    Math.cos(l));
            if (rightAscension < 0) {
                rightAscension += 2 * Math.PI;
            }
            declination = Math.asin(Math.sin(b) * Math.cos(ep)
                    + Math.cos(b) * Math.sin(ep) * Math.sin(l));

            // Apparent sidereal time at Greenwich (12.4 plus the equation of the equinoxes).
            double tu = (jdUt - 2451545.0) / 36525;
            // Sidereal time uses UT, not jde. theta grows without bound, which is harmless because
            // only sines and cosines use it.
            double theta = 280.46061837 + 360.98564736629 * (jdUt - 2451545.0)
                    + 0.000387933 * tu * tu - tu * tu * tu / 38710000 + dPsi * Math.cos(ep);
            // Longitude is east positive, so it is added to give the local hour angle.
            double hourAngle = theta * DEG + longitude - rightAscension;

            // Horizontal coordinates, azimuth from north through east.
            double sinH = Math.sin(latitude) * Math.sin(declination)
                    + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle);
            double h = Math.asin(sinH);
            // The minus sign on the first argument puts zero azimuth at north, increasing through
            // east.
            azimuth = Math.atan2(-Math.cos(declination) * Math.sin(hourAngle),
                    Math.sin(declination) * Math.cos(latitude)
                            - Math.cos(declination) * Math.sin(latitude) * Math.cos(hourAngle));
            if (azimuth < 0) {
                azimuth += 2 * Math.PI;
            }
            // This is the horizontal parallax: at 385000 km, sin = 0.016567, about 0.949 degree.
            double sinParallax = EARTH_RADIUS_KM / distanceKm;
            // Seen from the surface, the moon sits lower by about the parallax near the horizon.
            topocentricAltitude = Math.atan2(Math.sin(h) - sinParallax, Math.cos(h));
            // With a parallax of 0.949 degree, h0 = 0.6905 - 0.5667 = 0.124 degree above the
            // horizon.
            double h0 = 0.7275 * Math.asin(sinParallax) - 0.5667 * DEG;
            aboveStandardAltitude = h - h0;

            // The sun (ch. 25, low accuracy): apparent longitude and distance.
            double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
            double ms = (357.52911 + 35999.05029 * t - 0.0001537 * t * t) * DEG;
            double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(ms)
                    + (0.019993 - 0.000101 * t) * Math.sin(2 * ms) + 0.000289 * Math.sin(3 * ms);
            double ecc = 0.016708634 - 0.000042037 * t - 0.0000001267 * t * t;
            // The sun's distance is in AU; it becomes km below so the phase angle mixes like
            // units.
            double sunR = 1.000001018 * (1 - ecc * ecc) / (1 + ecc * Math.cos(ms + c * DEG));
            // The constants correct the sun's longitude for aberration and nutation, giving its
            // apparent longitude.
            double sunLambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega * DEG);

            // Illuminated fraction (48.2, 48.3).
            elongation = lambda - sunLambda;
            // psi is the geocentric sun-moon angle, taking the sun's ecliptic latitude as zero.
            double psi = Math.acos(Math.cos(b) * Math.cos(elongation * DEG));
            double sunKm = sunR * KM_PER_AU;
            phaseAngle = Math.atan2(sunKm * Math.sin(psi), distanceKm - sunKm * Math.cos(psi));
        }
    }

    /** Julian day of 0h UT on a Gregorian calendar date (7.1). */
    private static double julianDay(int year, int month, int day) {
        // January and February count as months 13 and 14 of the year before.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        // b is the Gregorian calendar correction, so the result holds only for Gregorian dates.
        int a = year / 100;
        int b = 2 - a + a / 4;
        // For 2000-01-01: 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b
                - 1524.5;
    }

    /** Reduces degrees to [0, 360). */
    private static double normalize(double degrees) {
        // Java's % keeps the dividend's sign, so -30 becomes -30 first and then 330.
        double x = degrees % 360;
        return x < 0 ? x + 360 : x;
    }
}
