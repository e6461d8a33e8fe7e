package com.syratix.calandar.hijri.moonphase;

/**
 * Moon position calculations.
 */
class MoonCalculator {
    /**
     * Reduce x to [0, 360) by adding or subtracting multiples of 360, and then
     * convert x to radians.
     */
    double normalizeRadians(double x) {
        while (x >= 360) x -= 360;
        while (x < 0) x += 360;
        // The factor is pi/180.
        return x * 0.017453292519943295;
    }

    /**
     * Returns the moon's phase angle in radians, in [0, 2*pi), for the given
     * date. If date is null, the current time is used.
     */
    double moonPhaseAngle(MoonDate date) {
        if (date == null) {
            // Default to the current time.
            date = new MoonDate();
        }
        // "2000 January 1.5" means noon on that day, via MoonDate's fractional-day parsing.
        MoonDate epoch = new MoonDate("2000 January 1.5");

        // Centuries since the epoch.
        double tt = (date.tropicalYears() - epoch.tropicalYears()) / 100.0;
        double ttt = tt * tt;
        double tttt = ttt * tt;
        double ttttt = tttt * tt;

        // d, msun and mmoon are polynomial angles in degrees, reduced to [0, 360) and returned
        // in radians.
        double d = normalizeRadians(445267.1115168 * tt + 297.8502042
                - 0.00163 * ttt + tttt / 545868.0 + ttttt / 1.13065E08);

        double msun = normalizeRadians(35999.0502909 * tt + 357.5291092
                - 0.0001536 * ttt + tttt / 2.449E07);

        double mmoon = normalizeRadians(tt * 477198.8676313 + 134.9634114
                + ttt * 0.008997 - tttt / 3.536E06 + ttttt / 1.4712E07);

        // lambda is in degrees, so d is converted back from radians before it is combined with the
        // sine terms.
        double lambda = (180.0 - d / 0.017453292519943295
                         - Math.sin(mmoon) * 6.289
                         + Math.sin(msun) * 2.1);

        double twoD = d * 2.0;
        // The periodic corrections are in degrees. normalizeRadians wraps the sum and returns it
        // in [0, 2*pi).
        return normalizeRadians(lambda
                - Math.sin(twoD - mmoon) * 1.274
                - Math.sin(twoD) * 0.658
                - Math.sin(mmoon * 2.0) * 0.214
                - Math.sin(d) * 0.11);
    }
}
