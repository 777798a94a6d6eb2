/*
 * Result of InitialisationObu: the value passed to CommonModel plus status, profile, application
 * list, application and OBU configuration fields. The fields are public and also have getters and
 * setters. Each setter returns this, so a result can be filled in one chain, for example new
 * EtcInitialisationModel(0).setReturnStatus(0).setProfile(1).
 */
package com.galdelio.cn.model;

/*
* desc: 初始化通信
* */
public class EtcInitialisationModel extends CommonModel {

    public int returnStatus;

    public int profile;
    public int applicationlist;
    public String application;
    public String obuConfiguration;

    public EtcInitialisationModel(int rtnValue) {
        super(rtnValue);
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Writing through this setter and writing the public field directly have the same effect,
     * because no checks are made.
     */
    public EtcInitialisationModel setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
        return this;
    }

    public int getProfile() {
        return profile;
    }

    public EtcInitialisationModel setProfile(int profile) {
        this.profile = profile;
        return this;
    }

    public int getApplicationlist() {
        return applicationlist;
    }

    public EtcInitialisationModel setApplicationlist(int applicationlist) {
        this.applicationlist = applicationlist;
        return this;
    }

    public String getApplication() {
        return application;
    }

    public EtcInitialisationModel setApplication(String application) {
        this.application = application;
        return this;
    }

    public String getObuConfiguration() {
        return obuConfiguration;
    }

    public EtcInitialisationModel setObuConfiguration(String obuConfiguration) {
        this.obuConfiguration = obuConfiguration;
        return this;
    }

    /**
     * Does not call super.toString, so nothing held by CommonModel, including the value given to
     * the constructor, shows up in the output.
     */
    @Override
    public String toString() {
        return "EtcInitialisationModel{" +
                "returnStatus=" + returnStatus +
                ", profile=" + profile +
                ", applicationlist=" + applicationlist +
                ", application='" + application + '\'' +
                ", obuConfiguration='" + obuConfiguration + '\'' +
                '}';
    }
}
