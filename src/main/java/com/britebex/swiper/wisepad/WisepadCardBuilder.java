/*
 * Collects device and card fields through chained setters, and build turns them into an encrypted
 * card whose track data is one XML document. build formats the Dvc, Card and Tran elements from
 * their templates and wraps them, in that order, in a BBPOS element, then copies the masked PAN
 * and a reordered expiry onto the card. Setters may be called in any order and values stay until
 * overwritten, so one instance serves many builds.
 */
package com.britebex.swiper.wisepad;

import com.britebex.models.BritebexEncryptedCard;

public class WisepadCardBuilder {

    /**
     * Track values go in as given with CEncode and EFormat fixed at 0; a field never set is
     * formatted by String.format as the text null.
     */
    static final String CARD_TAG = "<Card CDataKSN=\"%s\" CEncode=\"0\" EFormat=\"0\" ETrk1=\"%s\" ETrk2=\"%s\" ETrk3=\"%s\" Exp=\"%s\" MskPAN=\"%s\"></Card>";
    static final String DVC_TAG = "<Dvc App=\"BBPOS Android\" AppVer=\"%s\" DvcSN=\"%s\" DvcType=\"%s\" Entry=\"SWIPE\"></Dvc>";
    static final String TRAN_TAG = "<Tran TranType=\"%s\"></Tran>";
    static final String BBPOS_TAG = "<BBPOS Ver=\"1.0\">%s%s%s</BBPOS>";

    private String appVersion;
    private String dvcFV;
    private String dvcHV;
    private String dvcSN;
    private String dvcType;
    private String transType;
    private String dataKSN;
    private String track1;
    private String track2;
    private String track3;
    private String exp;
    private String maskedPan;

    public WisepadCardBuilder appVersion(String version) {
        this.appVersion = version;
        return this;
    }

    public WisepadCardBuilder dvcFV(String fv) {
        this.dvcFV = fv;
        return this;
    }

    public WisepadCardBuilder dvcHV(String hv) {
        this.dvcHV = hv;
        return this;
    }

    public WisepadCardBuilder dvcSN(String sn) {
        this.dvcSN = sn;
        return this;
    }

    public WisepadCardBuilder dvcType(String type) {
        this.dvcType = type;
        return this;
    }

    public WisepadCardBuilder dataKSN(String ksn) {
        this.dataKSN = ksn;
        return this;
    }

    public WisepadCardBuilder track1(String track1) {
        this.track1 = track1;
        return this;
    }

    public WisepadCardBuilder track2(String track2) {
        this.track2 = track2;
        return this;
    }

    public WisepadCardBuilder track3(String track3) {
        this.track3 = track3;
        return this;
    }

    public WisepadCardBuilder exp(String exp) {
        this.exp = exp;
        return this;
    }

    public WisepadCardBuilder maskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
        return this;
    }

    public WisepadCardBuilder transType(String tranType) {
        this.transType = tranType;
        return this;
    }

    public BritebexEncryptedCard build() {
        // The Dvc element takes appVersion, dvcSN and dvcType; the App and Entry attributes are
        // fixed in the template.
        final String devXml = String.format(DVC_TAG, appVersion, dvcSN, dvcType);
        final String cardXml = String.format(CARD_TAG, dataKSN, track1, track2, track3, exp, maskedPan);
        final String tranXml = String.format(TRAN_TAG, transType);
        final String bbposXml = String.format(BBPOS_TAG, devXml, cardXml, tranXml);

        BritebexEncryptedCard encryptedCard = new BritebexEncryptedCard();
        encryptedCard.setTrackData(bbposXml);
        encryptedCard.setCardNumber(maskedPan);
        // Moves the first two characters to the end, e.g. exp "2512" becomes "1225"; exp must hold
        // at least two characters or substring throws.
        encryptedCard.setCardExpiration(exp.substring(2) + exp.substring(0, 2));
        return encryptedCard;
    }
}
