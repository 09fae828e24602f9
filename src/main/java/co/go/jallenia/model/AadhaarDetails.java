/*
 * Serializable holder of resident details that Gson fills from keys with an @ prefix, such as @uid
 * or @pc. Every field is a String and can only be read through its getter, since there are no
 * setters.
 */
package co.go.jallenia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AadhaarDetails implements Serializable{
    @SerializedName("@uid")
    private String uid;

    @SerializedName("@co")
    private String careOf;

    @SerializedName("@name")
    private String name;

    @SerializedName("@street")
    private String street;

    @SerializedName("@pc")
    private String postalCode;

    /**
     * Kept as a String, so the year is stored exactly as received and never parsed as a number.
     */
    @SerializedName("@yob")
    private String yearOfBirth;

    @SerializedName("@state")
    private String state;

    @SerializedName("@gender")
    private String gender;

    @SerializedName("@loc")
    private String locality;

    @SerializedName("@house")
    private String house;

    @SerializedName("@vtc")
    private String village;

    @SerializedName("@dist")
    private String district;

    public String getUid() {
        return uid;
    }

    public String getCareOf() {
        return careOf;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public String getState() {
        return state;
    }

    public String getGender() {
        return gender;
    }

    public String getLocality() {
        return locality;
    }

    public String getHouse() {
        return house;
    }

    public String getVillage() {
        return village;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString()
    {
        // Prints each value under its short source key name, such as co, pc, yob, loc, vtc or
        // dist, rather than the Java field name.
        return "ClassPojo [uid = "+uid+", co = "+careOf+", name = "+name+", street = "+street+", pc = "+postalCode+", yob = "+yearOfBirth+", state = "+state+", gender = "+gender+", loc = "+locality+", house = "+house+", vtc = "+village+", dist = "+district+"]";
    }
}
