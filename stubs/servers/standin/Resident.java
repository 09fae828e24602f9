/*
 * Stand-in data (test side): one resident of the data file stubs/residents.json, as the three
 * replaced web services (e-Aadhaar portal, resident portal status check, LPG linking API) would
 * hold them in their own records. Fictional people and numbers.
 */
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Resident {
    /** 12 digits, or null while the Aadhaar is not generated. */
    public String aadhaar;
    /** 14-digit enrolment number. */
    public String eid;
    /** Enrolment date-time, dd/MM/yyyy HH:mm:ss. */
    public String enrolledAt;
    public String name;
    public String gender;
    public String dob;
    public String address;
    public String pincode;
    /** 10 digits. */
    public String mobile;
    public boolean generated;
    /** The e-Aadhaar portal answers "limit" until the registered mobile number is sent. */
    public boolean mobileRequired;
    /** The LPG linking API's company_data entries; null or empty: the API answers 404. */
    public List<Map<String, String>> lpg;
    /** The LPG linking API's bank_data. */
    public Map<String, String> bank;

    public String maskedMobile() {
        return "XXXXXX" + mobile.substring(mobile.length() - 4);
    }

    /** "1234 5678 9012". */
    public String aadhaarSpaced() {
        return aadhaar == null ? "" : aadhaar.substring(0, 4) + " " + aadhaar.substring(4, 8) + " " + aadhaar.substring(8);
    }

    /** "1234/12345/12345". */
    public String eidSlashed() {
        return eid.substring(0, 4) + "/" + eid.substring(4, 9) + "/" + eid.substring(9);
    }

    @Override
    public String toString() {
        return name + " (aadhaar " + aadhaar + ", eid " + eid + " " + enrolledAt + ", pincode " + pincode + ")";
    }

    private static final class DataFile {
        List<Resident> residents;
    }

    /** Reads the residents file, by default stubs/residents.json under the working directory. */
    static List<Resident> load(File file) {
        if (!file.isFile()) {
            throw new IllegalStateException("Stand-in residents file not found: " + file.getAbsolutePath()
                    + " (run from the project root or set -Dstandin.residents=<path>)");
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            DataFile data = new Gson().fromJson(in, DataFile.class);
            return Collections.unmodifiableList(new ArrayList<>(data.residents));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
