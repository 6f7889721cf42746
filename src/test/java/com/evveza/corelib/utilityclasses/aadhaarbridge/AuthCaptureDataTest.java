/*
 * Builds the e-KYC request objects by hand and checks the exact JSON that a default Gson writes
 * for them. It covers the capture body, with its hyphenated keys and nested objects, and the fetch
 * body, which has only two of its keys set.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The e-KYC request bodies as Gson writes them.
 */
public class AuthCaptureDataTest {

    @Test
    public void authCaptureBodyUsesTheHyphenatedKeys() {
        SessionKey key = new SessionKey();
        key.setCertificateId("20250101");
        key.setValue("c2Vzc2lvbg");
        Pid pid = new Pid();
        pid.setType(PidType.xml);
        pid.setValue("PGVuYz4");
        Modalities modalities = new Modalities();
        modalities.setFpMinutae(true);
        DemographicsInfo demo = new DemographicsInfo();
        demo.setFulladdress(true);

        AuthCaptureData data = new AuthCaptureData();
        data.setSessionKey(key);
        data.setHmac("aG1hYw");
        data.setPid(pid);
        data.setModalities(modalities);
        data.setDemoInfo(demo);
        data.setTxnId("TXN-1");
        data.setConsent(ConsentType.Y);

        // The keys come out in the order the data classes lay out their fields, not in the order
        // of the setters above. Modality and demo-info flags that were never set appear as false,
        // and the two enums are written by their constant names.
        assertEquals("{\"pid\":{\"type\":\"xml\",\"value\":\"PGVuYz4\"},"
                + "\"modality\":{\"demographics\":false,\"fp-image\":false,\"fp-minutae\":true,\"iris\":false,"
                + "\"face\":false,\"pin\":false,\"otp\":false},"
                + "\"demo-info\":{\"address\":false,\"full-address\":true,\"personal-data\":false},"
                + "\"txn-id\":\"TXN-1\",\"consent\":\"Y\","
                + "\"session-key\":{\"cert-id\":\"20250101\",\"value\":\"c2Vzc2lvbg\"},\"hmac\":\"aG1hYw\"}",
                new Gson().toJson(data));
    }

    @Test
    public void kycFetchBodyLeavesUnsetKeysOut() {
        KycFetchRequest request = new KycFetchRequest();
        request.setAadhaarId("999941057058");
        request.setRequestId("R1");
        // A default Gson leaves null fields out, so no key that was never set appears here.
        assertEquals("{\"aadhaarId\":\"999941057058\",\"requestId\":\"R1\"}", new Gson().toJson(request));
    }
}
