// Stand-in for the Branch SDK's session-init listener, under its build-time name io.branch.referral.l (service not rebuilt).
package io.branch.referral;

import org.json.JSONObject;

public interface l {
    void a(JSONObject referringParams, t error);
}
