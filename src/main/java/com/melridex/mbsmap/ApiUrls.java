package com.melridex.mbsmap;

public final class ApiUrls {

    /**
     * Appends "/idm/api/" to the API host setting, or else to the decoded host string.
     */
    public static String getApiBase() {
        String apiHost = NetworkStateHolder.instance.getApiHost();
        return new StringBuilder(String.valueOf(apiHost != null ? apiHost : Base64.decode("aHR0cDovL3d3dy53aWRpdHUuY24")))
                .append("/idm/api/")
                .toString();
    }
    
    /**
     * start and end must lie within the decoded string; otherwise substring throws.
     */
    public static String getSegment(int start, int end) {
        return Base64.decode("U1RSQkdFTVBUWURTQkxEUElDT05TUVVFR0FURVRYVERMSU5FQ0hFSU5DSUlDUE9JTlRFTlRMRw").substring(start, end);
    }

}
