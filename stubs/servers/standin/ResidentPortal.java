/*
 * Stand-in (test side) for the resident portal's Aadhaar status check
 * https://resident.uidai.net.in/check-aadhaar-status/, which cannot be reached here. Served by
 * StandIns through its proxy; answers computed from the request and stubs/residents.json:
 *   GET  /check-aadhaar-status/?...p_p_resource_id=captchaImage...  a PNG captcha, drawn for the
 *        session of the JSESSIONID cookie (a new session and Set-Cookie when there is none)
 *   POST /check-aadhaar-status/  eid, dateTime (dd/MM/yyyy HH:mm:ss),
 *        _checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet_captchaText and the p_p_* fields ->
 *        an HTML page: "Congratulations! ..." when the enrolment matches and is generated, an
 *        under-process text when it is not generated, a not-found text, or a captcha error text
 *        for a wrong captcha or a missing session
 *   GET  /check-aadhaar-status/  the empty form page
 * failNext() makes the next request, whichever it is, answer 503 (a failed request);
 * delayNext(ms) holds back the next answer for that long (a slow request).
 */
package standin;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ResidentPortal {
    static final String CAPTCHA_FIELD = "_checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet_captchaText";
    static final String CAPTCHA_ERROR = "Please enter the correct captcha text shown in the image.";

    private final List<Resident> residents;
    /** JSESSIONID -> captcha text drawn last for that session. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;
    private volatile boolean failNext;
    private volatile long delayNext;

    ResidentPortal(List<Resident> residents) {
        this.residents = residents;
    }

    /** The text of the captcha drawn last, as a user reads it off the image. */
    public String currentCaptchaText() {
        return lastCaptcha;
    }

    /** The next request, whichever it is, is answered 503 Service Unavailable. */
    public void failNext() {
        failNext = true;
    }

    /** The next answer, whichever it is, is sent only after this many milliseconds. */
    public void delayNext(long millis) {
        delayNext = millis;
    }

    void reset() {
        failNext = false;
        delayNext = 0;
        captchas.clear();
        lastCaptcha = null;
    }

    MockResponse handle(String method, String path, Map<String, String> p, String cookieHeader) {
        if (failNext) {
            failNext = false;
            return StandIns.text(503, "text/html", page("Service unavailable.", false));
        }
        if (delayNext > 0) {
            long delay = delayNext;
            delayNext = 0;
            return handle(method, path, p, cookieHeader).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
        }
        if (!path.equals("/check-aadhaar-status/") && !path.equals("/check-aadhaar-status")) {
            return StandIns.text(404, "text/html", page("Page not found.", false));
        }
        String session = cookie(cookieHeader, "JSESSIONID");
        if ("GET".equals(method) && "captchaImage".equals(p.get("p_p_resource_id"))) {
            MockResponse response = new MockResponse();
            if (session == null || !captchas.containsKey(session)) {
                session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                response.addHeader("Set-Cookie", "JSESSIONID=" + session + "; Path=/; Secure; HttpOnly");
            }
            String text = Captcha.text(5);
            captchas.put(session, text);
            lastCaptcha = text;
            return response
                    .setHeader("Content-Type", "image/png")
                    .setHeader("Cache-Control", "no-store")
                    .setBody(new Buffer().write(Captcha.png(text, 150, 50)));
        }
        if (!"POST".equals(method)) {
            return StandIns.text(200, "text/html", page("", true));
        }
        String expected = session == null ? null : captchas.get(session);
        if (expected == null || !expected.equalsIgnoreCase(StandIns.param(p, CAPTCHA_FIELD))) {
            return StandIns.text(200, "text/html", page(CAPTCHA_ERROR, true));
        }
        String eid = StandIns.digits(p.get("eid"));
        String dateTime = StandIns.param(p, "dateTime").replaceAll("\\s+", " ");
        for (Resident r : residents) {
            if (eid.equals(r.eid) && dateTime.equals(r.enrolledAt)) {
                String message = r.generated
                        ? "Congratulations! Your Aadhaar has been generated and sent by post to your address (PIN Code "
                        + r.pincode + "). Enrolment No. " + r.eidSlashed() + "."
                        : "Your Aadhaar enrolment " + r.eidSlashed() + " is under process. Please check again after some days.";
                return StandIns.text(200, "text/html", page(message, false));
            }
        }
        return StandIns.text(200, "text/html",
                page("No record was found for this Enrolment No. and date-time. Please check and try again.", true));
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static String page(String message, boolean withForm) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Check Aadhaar Status</title></head><body>\n");
        if (!message.isEmpty()) {
            sb.append("<div class=\"portlet-msg\">").append(StandIns.html(message)).append("</div>\n");
        }
        if (withForm) {
            sb.append("<form method=\"post\" action=\"/check-aadhaar-status/\">\n")
                    .append("<input type=\"text\" name=\"eid\"/> <input type=\"text\" name=\"dateTime\"/>\n")
                    .append("<img src=\"/check-aadhaar-status/?p_p_id=checkaadhaarstatus_WAR_rpcheckaadhaarstatusportlet")
                    .append("&amp;p_p_lifecycle=2&amp;p_p_resource_id=captchaImage\"/>\n")
                    .append("<input type=\"text\" name=\"").append(CAPTCHA_FIELD).append("\"/>\n</form>\n");
        }
        return sb.append("</body></html>\n").toString();
    }
}
