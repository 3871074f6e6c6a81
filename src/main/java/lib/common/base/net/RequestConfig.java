package lib.common.base.net;

/**
 * How HttpClient sends a request; only the content type of a POST body can be set.
 */
public class RequestConfig {
    private final String contentType;

    private RequestConfig(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private String contentType = "application/x-www-form-urlencoded";

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(contentType);
        }
    }
}
