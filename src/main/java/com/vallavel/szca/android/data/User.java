/*
 * A mutable bean for one account, with seven String fields, each null until set.
 * UserApi.userParams sends userId, fullName, mobile, email and passWord from it, and never
 * userName or cardId. The tests fill it from JSON whose keys match these field names.
 */
package com.vallavel.szca.android.data;

/**
 * 用户
 */
public class User {
    private String userId;
    private String userName;
    private String fullName;
    private String mobile;
    private String cardId;
    private String email;
    /**
     * Holds the password in whatever form the caller set. The tests put a SHA-1 of a SHA-1 here,
     * and after a password change the saved user holds a single SHA-1.
     */
    private String passWord;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
