package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (test code): one account of the stand-in for the app's REST server. The profile
 * fields carry the JSON keys of the app's UserInfoBean; password is the 32-char MD5 hex the app
 * sends (MD5utils.getMD5), follows the followed study uuids. Tests may read and change the fields.
 */
public class Account {
    public String userId = "";
    public String mobile = "";
    public String password = "";
    public boolean disabled;
    public String name = "";
    public String idNo = "";
    public String nationalityId = "";
    public String auditingStatus = "0";
    public String auditingStatusName = "未认证";
    public String photoKey = "";
    public String ownHospitalCode = "";
    public String ownHospitalName = "";
    public String ownSection = "";
    public String ownSectionId = "";
    public String positionalTitleId = "";
    public String positionalTitleName = "";
    public String skill = "";
    public String introduce = "";
    public String idCardFrontKey = "";
    public String idCardBackKey = "";
    public String certificateKey = "";
    public String postiontitleKey = "";
    public String esignature = "";
    public List<Hp> hpList = new ArrayList<>();
    public List<String> operationList = new ArrayList<>();
    public List<String> follows = new ArrayList<>();

    /** One related hospital (UserInfoBean.HpListBean). */
    public static class Hp {
        public String hospitalCode = "";
        public String hospitalName = "";

        public Hp() {
        }

        public Hp(String hospitalCode, String hospitalName) {
            this.hospitalCode = hospitalCode;
            this.hospitalName = hospitalName;
        }
    }
}
