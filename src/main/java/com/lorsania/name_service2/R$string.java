package com.lorsania.name_service2;

public final class R$string {
    /**
     * Same ids as com.lorsania.name_service.R$string, so both classes resolve identical strings.
     */
    public static final int test_metrics_dump_failed_database_closed=2131165663;
    public static final int test_metrics_dump_failed_exception=2131165664;
    public static final int test_metrics_dump_start=2131165665;
    public static final int test_metrics_dump_success=2131165666;
}
