// Stand-in for the Branch SDK's error type, under its build-time name io.branch.referral.t (service not rebuilt).
package io.branch.referral;

public class t {
    private final String message;

    public t(String message) {
        this.message = message;
    }

    /** The error message. */
    public String a() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
