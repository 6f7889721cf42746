/*
 * Seven flags choose the capture methods of an authentication request, each false until set and
 * written by Gson under the keys demographics, fp-image, fp-minutae, iris, face, pin and otp.
 * Because they are primitives, every key is present in the output, with false for methods not
 * chosen. A key missing from parsed JSON leaves its field false. The accessors are plain reads and
 * writes.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Modalities {

    @SerializedName("demographics")
    @Expose
    private boolean demographics = false;

    @SerializedName("fp-image")
    @Expose
    private boolean fpImage = false;

    /**
     * The key keeps the spelling fp-minutae; editing this annotation changes what appears in the
     * JSON.
     */
    @SerializedName("fp-minutae")
    @Expose
    private boolean fpMinutae = false;

    @SerializedName("iris")
    @Expose
    private boolean iris = false;

    @SerializedName("face")
    @Expose
    private boolean face = false;

    @SerializedName("pin")
    @Expose
    private boolean pin = false;

    @SerializedName("otp")
    @Expose
    private boolean otp = false;

    public boolean isDemographics() {
        return demographics;
    }

    public void setDemographics(boolean demographics) {
        this.demographics = demographics;
    }

    public boolean isFpImage() {
        return fpImage;
    }

    public void setFpImage(boolean fpImage) {
        this.fpImage = fpImage;
    }

    public boolean isFpMinutae() {
        return fpMinutae;
    }

    public void setFpMinutae(boolean fpMinutae) {
        this.fpMinutae = fpMinutae;
    }

    public boolean isIris() {
        return iris;
    }

    public void setIris(boolean iris) {
        this.iris = iris;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }

    public boolean isOtp() {
        return otp;
    }

    public void setOtp(boolean otp) {
        this.otp = otp;
    }

    public boolean isFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

}
