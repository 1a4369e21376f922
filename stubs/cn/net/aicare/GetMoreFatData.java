/*
 * Stand-in for cn.net.aicare.GetMoreFatData of the scale vendor's body-composition library, which
 * is not served by any package registry. It works the figures out from its inputs with published
 * formulas; nothing here is a canned value.
 */
package cn.net.aicare;

/**
 * Works out the derived body-composition figures of one measurement.
 * <ul>
 * <li>standard weight = 21 x height(m)^2, one decimal (the app's own standard weight,
 * HandleData.returnWeiStandard; sex does not enter)</li>
 * <li>control weight = standard weight - weight</li>
 * <li>fat mass = weight x bfr / 100; lean (fat-free) mass = weight - fat mass</li>
 * <li>muscle mass = weight x rom / 100; protein = weight x pp / 100</li>
 * <li>fat level from the obesity degree (weight - standard) / standard: below -20 % UNDER,
 * -20 to below -10 % THIN, -10 to 10 % NORMAL, above 10 to 20 % OVER, above 20 % FAT</li>
 * </ul>
 * Every figure is rounded to one decimal. A missing input (0 or less) gives 0 for the figures
 * that need it: no height gives standard weight, control weight 0 and level UNDER; no weight
 * gives 0 everywhere except the standard weight.
 */
public class GetMoreFatData {

    /** The BMI of the standard weight. */
    static final double STANDARD_BMI = 21.0;

    private GetMoreFatData() {
    }

    /**
     * @param sex    1 man, 0 or 2 woman (no formula here depends on it)
     * @param height cm
     * @param weight kg
     * @param bfr    body fat, % of weight
     * @param rom    muscle, % of weight
     * @param pp     protein, % of weight
     */
    public static MoreFatData getMoreFatData(int sex, int height, float weight, float bfr, float rom, float pp) {
        double w = weight > 0 ? weight : 0;
        double standard = height > 0 ? round1(STANDARD_BMI * (height / 100.0) * (height / 100.0)) : 0;
        double control = standard > 0 && w > 0 ? round1(standard - w) : 0;
        double fat = part(w, bfr);
        double lean = w > 0 ? round1(w - fat) : 0;
        return new MoreFatData(standard, control, fat, lean, part(w, rom), part(w, pp), level(w, standard));
    }

    private static double part(double weight, float percent) {
        return weight > 0 && percent > 0 ? round1(weight * percent / 100.0) : 0;
    }

    static MoreFatData.FatLevel level(double weight, double standard) {
        if (weight <= 0 || standard <= 0) {
            return MoreFatData.FatLevel.UNDER;
        }
        double degree = (weight - standard) / standard * 100;
        if (degree < -20) {
            return MoreFatData.FatLevel.UNDER;
        } else if (degree < -10) {
            return MoreFatData.FatLevel.THIN;
        } else if (degree <= 10) {
            return MoreFatData.FatLevel.NORMAL;
        } else if (degree <= 20) {
            return MoreFatData.FatLevel.OVER;
        }
        return MoreFatData.FatLevel.FAT;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
