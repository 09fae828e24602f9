/*
 * Stand-in (test side) for the LPG linking API
 * https://indane.co.in/mobile_api_coded/check_aadhaar_status/aadhaarreportapi.php, which cannot be
 * reached here. Served by StandIns through its proxy; answers computed from the
 * request and stubs/residents.json:
 *   POST (form aadhaarno, access_token) -> JSON {"company_data":[{company_name, distributor_name,
 *   consumer_no, consumer_name, company_status, remarks}], "bank_data":{aadhaar_data, status,
 *   date_status, bank_name}} with statuses such as "1,Linked"; 404 (JSON error) for a number with
 *   no LPG record, 401 without access_token.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

import java.util.List;
import java.util.Map;

public final class LpgLinkingApi {
    static final String PATH = "/mobile_api_coded/check_aadhaar_status/aadhaarreportapi.php";

    private final List<Resident> residents;
    private final Gson gson = new Gson();

    LpgLinkingApi(List<Resident> residents) {
        this.residents = residents;
    }

    MockResponse handle(String method, String path, Map<String, String> p) {
        if (!path.equals(PATH)) {
            return json(404, error("Not found"));
        }
        if (StandIns.param(p, "access_token").isEmpty()) {
            return json(401, error("access_token required"));
        }
        String aadhaar = StandIns.digits(p.get("aadhaarno"));
        for (Resident r : residents) {
            if (aadhaar.equals(r.aadhaar) && r.lpg != null && !r.lpg.isEmpty()) {
                JsonObject body = new JsonObject();
                body.add("company_data", gson.toJsonTree(r.lpg));
                body.add("bank_data", gson.toJsonTree(r.bank));
                return json(200, body);
            }
        }
        return json(404, error("No LPG connection found for this Aadhaar number"));
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private MockResponse json(int code, JsonObject body) {
        return StandIns.text(code, "application/json", gson.toJson(body));
    }
}
