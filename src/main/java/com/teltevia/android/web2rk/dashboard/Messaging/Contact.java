package com.teltevia.android.web2rk.dashboard.Messaging;

/**
 * A person the participant can message or call: name, picture (a drawable resource) and phone.
 */
public class Contact {

    private String name;
    private int image;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
