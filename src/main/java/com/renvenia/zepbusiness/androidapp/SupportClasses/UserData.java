/*
 * Holds one user's names, email, phone number and profile picture link, all as strings.
 */
package com.renvenia.zepbusiness.androidapp.SupportClasses;

/**
 * A user record under user/<uid>. The database maps it by its getters.
 */
public class UserData {

    private String firstname;
    private String lastname;
    private String emailid;
    private String contactnumber;
    /**
     * A URI string; sign-up stores the bundled drawable's android.resource URI here.
     */
    private String profilepic;

    /**
     * Needed by the database to rebuild a record from a snapshot before its fields are filled.
     */
    public UserData() {
    }

    public UserData(String firstname, String lastname, String emailid, String contactnumber, String profilepic) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.emailid = emailid;
        this.contactnumber = contactnumber;
        this.profilepic = profilepic;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    public String getProfilepic() {
        return profilepic;
    }
}
