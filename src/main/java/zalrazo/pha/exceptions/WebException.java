package zalrazo.pha.exceptions;

/** An error reported by the server in an HTTP error body; "detail" is the text for the user. */
public class WebException extends Exception {

    private String detail;

    public WebException() {
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
