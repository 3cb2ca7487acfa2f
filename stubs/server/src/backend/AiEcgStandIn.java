/*
 * Stand-in for the ECG analysis service the app posts an ER2 recording to
 * (ConnectURL.AI_ECG_ANALYSIS, HttpsUtils.returnBeansFromLepuaiecg_post): another party's server,
 * not had here. It is not that service, only a small working replacement written from what the
 * app sends and reads back (Measure.ECG.ER2.GetAIEcgResult / AIResult).
 *
 * Request: POST <base>/ecg/analysis, a JSON object of strings: sample_rate, duration,
 * measure_time, lead and ecg_data (the wave in mV, comma separated).
 * Reply: {code, message, reason, data}; code 200 with data computed from the wave: R-peaks are
 * the local maxima above mean + 60 % of (max - mean), at least 250 ms apart; the heart rates come
 * from the R-R intervals. Fewer than two peaks: code 400 and no data.
 *
 * BackendStandIn answers this path, so one stand-in process serves both; the app's base for it is
 * the system property medibase.aiecg, else the backend's medibase.server.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class AiEcgStandIn {

    /** Path the backend stand-in serves this at. */
    public static final String PATH = "/ecg/analysis";

    private AiEcgStandIn() {
    }

    static JsonObject analyse(JsonObject req) {
        double fs = Double.parseDouble(req.get("sample_rate").getAsString());
        String text = req.has("ecg_data") ? req.get("ecg_data").getAsString().trim() : "";
        String[] parts = text.isEmpty() ? new String[0] : text.split(",");
        double[] wave = new double[parts.length];
        double sum = 0, max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < parts.length; i++) {
            wave[i] = Double.parseDouble(parts[i]);
            sum += wave[i];
            max = Math.max(max, wave[i]);
        }
        List<Integer> peaks = new ArrayList<>();
        if (wave.length > 2) {
            double mean = sum / wave.length;
            double threshold = mean + 0.6 * (max - mean);
            int refractory = (int) Math.round(0.25 * fs);
            for (int i = 1; i < wave.length - 1; i++) {
                if (wave[i] > threshold && wave[i] >= wave[i - 1] && wave[i] > wave[i + 1]
                        && (peaks.isEmpty() || i - peaks.get(peaks.size() - 1) >= refractory)) {
                    peaks.add(i);
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (peaks.size() < 2) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "no heart beats found");
            reply.addProperty("reason", "fewer than two R-peaks");
            return reply;
        }
        double minRr = Double.MAX_VALUE, maxRr = 0;
        for (int i = 1; i < peaks.size(); i++) {
            double rr = (peaks.get(i) - peaks.get(i - 1)) / fs;
            minRr = Math.min(minRr, rr);
            maxRr = Math.max(maxRr, rr);
        }
        long average = Math.round(60.0 * (peaks.size() - 1) / ((peaks.get(peaks.size() - 1) - peaks.get(0)) / fs));
        JsonObject data = new JsonObject();
        data.addProperty("heartRate", String.valueOf(average));
        data.addProperty("averageHeartRate", String.valueOf(average));
        data.addProperty("maxHeartRat", String.valueOf(Math.round(60 / minRr)));
        data.addProperty("minHeartRate", String.valueOf(Math.round(60 / maxRr)));
        data.addProperty("beatCount", String.valueOf(peaks.size()));
        data.addProperty("result", average < 60 ? "心动过缓" : average > 100 ? "心动过速" : "心率正常");
        reply.addProperty("code", 200);
        reply.addProperty("message", "success");
        reply.addProperty("reason", "");
        reply.add("data", data);
        return reply;
    }
}
