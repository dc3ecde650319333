package com.zalmelor.gjegou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this to the "user" table: the members who logged in on this device. The last row
 * is the current member; login_state tells whether that member is still logged in. Each column is
 * named like its field.
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * ORMLite sets this from the database's auto-increment when the row is created, so a User that
     * has not been saved yet holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Each column name is given explicitly, so renaming a Java field keeps the same stored column
     * and its data. Changing a columnName string points the field at a different column.
     */
    @DatabaseField(columnName = "member_id")
    private String member_id;

    @DatabaseField(columnName = "session_key")
    private String session_key;

    /**
     * The login name.
     */
    @DatabaseField(columnName = "mobile_phone")
    private String mobile_phone;

    /**
     * The plain password as typed, put back into the login form.
     */
    @DatabaseField(columnName = "user_password")
    private String user_password;

    @DatabaseField(columnName = "avatar")
    private String avatar;

    @DatabaseField(columnName = "nick_name")
    private String nick_name;

    @DatabaseField(columnName = "true_name")
    private String true_name;

    @DatabaseField(columnName = "sex")
    private String sex;

    @DatabaseField(columnName = "city_id")
    private String city_id;

    @DatabaseField(columnName = "birthday")
    private String birthday;

    @DatabaseField(columnName = "integral")
    private String integral;

    @DatabaseField(columnName = "balance")
    private String balance;

    @DatabaseField(columnName = "idcard")
    private String idcard;

    @DatabaseField(columnName = "qq")
    private String qq;

    @DatabaseField(columnName = "signature")
    private String signature;

    /**
     * The verify and notice flags are strings rather than booleans, so code that tests them must
     * compare text.
     */
    @DatabaseField(columnName = "phone_is_verify")
    private String phone_is_verify;

    @DatabaseField(columnName = "email")
    private String email;

    @DatabaseField(columnName = "email_is_verify")
    private String email_is_verify;

    @DatabaseField(columnName = "is_receive_notice")
    private String is_receive_notice;

    /**
     * This is a primitive boolean, so a User whose flag was never set is stored as false, which
     * means logged out.
     */
    @DatabaseField(columnName = "login_state")
    private boolean login_state;

    /**
     * ORMLite creates each loaded row through this no-argument constructor and then assigns the
     * columns to the fields.
     */
    public User() {
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * From city_id on, several columns have a setter but no getter. ORMLite still persists them
     * because it works on the fields, not on the accessors.
     */
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPhone_is_verify(String phone_is_verify) {
        this.phone_is_verify = phone_is_verify;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_is_verify(String email_is_verify) {
        this.email_is_verify = email_is_verify;
    }

    public void setIs_receive_notice(String is_receive_notice) {
        this.is_receive_notice = is_receive_notice;
    }

    /**
     * Returns the flag as it was loaded with the row. Setting it changes nothing on disk until the
     * row is updated through ORMLite.
     */
    public boolean isLogin_state() {
        return login_state;
    }

    public void setLogin_state(boolean login_state) {
        this.login_state = login_state;
    }
}
