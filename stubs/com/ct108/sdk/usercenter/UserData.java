// Stand-in for the user-center service: the signed-in user's data.
package com.ct108.sdk.usercenter;

public class UserData {
    private static final UserData instance = new UserData();
    String userId;
    String userName;
    private int userType;
    private String token;
    private String thirdUserToken;

    public static UserData getInstance() {
        return instance;
    }

    /** What the user center's sign-in screens record. */
    public void signIn(String userId, String userName, int userType, String token, String thirdUserToken) {
        this.userId = userId;
        this.userName = userName;
        this.userType = userType;
        this.token = token;
        this.thirdUserToken = thirdUserToken;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public String getThirdUserToken() {
        return thirdUserToken;
    }
}
