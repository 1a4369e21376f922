/*
 * Stand-in for cn.net.aicare.MoreFatData of the scale vendor's body-composition library, which is
 * not served by any package registry. GetMoreFatData fills it from the measured values with
 * published formulas; nothing here is a canned value.
 */
package cn.net.aicare;

import java.io.Serializable;

/**
 * Body-composition figures worked out from one measurement. Masses are in kg.
 */
public class MoreFatData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Obesity degree bands of weight against standard weight (see GetMoreFatData). */
    public enum FatLevel {
        UNDER, THIN, NORMAL, OVER, FAT
    }

    private final double standardWeight;
    private final double controlWeight;
    private final double fat;
    private final double removeFatWeight;
    private final double muscleMass;
    private final double protein;
    private final FatLevel fatLevel;

    MoreFatData(double standardWeight, double controlWeight, double fat, double removeFatWeight,
                double muscleMass, double protein, FatLevel fatLevel) {
        this.standardWeight = standardWeight;
        this.controlWeight = controlWeight;
        this.fat = fat;
        this.removeFatWeight = removeFatWeight;
        this.muscleMass = muscleMass;
        this.protein = protein;
        this.fatLevel = fatLevel;
    }

    /** Standard weight for the height. 0 without a height. */
    public double getStandardWeight() {
        return standardWeight;
    }

    /** Standard weight minus weight: negative means lose that much, positive gain. */
    public double getControlWeight() {
        return controlWeight;
    }

    /** Fat mass. */
    public double getFat() {
        return fat;
    }

    /** Fat-free (lean) mass: weight minus fat mass. */
    public double getRemoveFatWeight() {
        return removeFatWeight;
    }

    /** Muscle mass. */
    public double getMuscleMass() {
        return muscleMass;
    }

    /** Protein mass. */
    public double getProtein() {
        return protein;
    }

    /** Never null. */
    public FatLevel getFatLevel() {
        return fatLevel;
    }

    @Override
    public String toString() {
        return "MoreFatData{standardWeight=" + standardWeight + ", controlWeight=" + controlWeight
                + ", fat=" + fat + ", removeFatWeight=" + removeFatWeight + ", muscleMass=" + muscleMass
                + ", protein=" + protein + ", fatLevel=" + fatLevel + "}";
    }
}
