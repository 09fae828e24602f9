/*
 * Gson model for the bank_data object in a status reply. status holds a comma-separated value, and
 * the status screen shows only the part after the first comma.
 */
package co.go.jallenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankStatus {

    @SerializedName("aadhaar_data")
    @Expose
    private String aadhaarData;
    @SerializedName("status") @Expose
    private String status;
    @SerializedName("date_status")
    @Expose
    private String dateStatus;
    @SerializedName("bank_name")
    @Expose
    private String bankName;

    public String getAadhaarData() {
        return aadhaarData;
    }


    public String getStatus() {
        return status;
    }


    public String getDateStatus() {
        return dateStatus;
    }


    public String getBankName() {
        return bankName;
    }
}
