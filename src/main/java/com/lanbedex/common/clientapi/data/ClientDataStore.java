package com.lanbedex.common.clientapi.data;

/** Facts about the device and its network that the client reports. */
public final class ClientDataStore {

    private static String model;
    private static String operator;
    private static String version;
    private static String description;
    private static String mdn;
    private static String screenSize;
    private static String mccMnc;
    private static String installer;
    private static String carrierModel;
    private static String evergladesCountry;

    private ClientDataStore() {
    }

    public static synchronized void setDeviceInfo(String model, String operator, String version, String description,
            String mdn, String screenSize, String unused, String mccMnc, String installer) {
        ClientDataStore.model = model;
        ClientDataStore.operator = operator;
        ClientDataStore.version = version;
        ClientDataStore.description = description;
        ClientDataStore.mdn = mdn;
        ClientDataStore.screenSize = screenSize;
        ClientDataStore.mccMnc = mccMnc;
        ClientDataStore.installer = installer;
    }

    public static synchronized String getDeviceModel() {
        return model;
    }

    /** The carrier's name for this model, when the device is one of its models. */
    public static synchronized void setCarrierModel(String model) {
        carrierModel = model;
    }

    public static synchronized void setEvergladesCountry(String country) {
        evergladesCountry = country;
    }

    /** The network's country and network codes, kept as "mcc_mnc". */
    public static synchronized void setNetworkCodes(String mcc, String mnc) {
        mccMnc = mcc + "_" + mnc;
    }
}
