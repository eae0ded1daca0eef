/*
 * Holds an HTTP status with its message text; the no-argument constructor leaves the status
 * Unknown and the message empty instead of null.
 */
package gr.dalridex.barometer.download;

public class Response {
    //region Members
    private HttpStatus status = HttpStatus.Unknown;;
    private String message = "";
    //endregion

    //region Constructor
    public Response() {
    }

    /**
     * Arguments are stored as given, so a null status or message passes through unchanged.
     */
    public Response(HttpStatus status, String message) {
        this.status = status;
        this.message = message;
    }
    //endregion

    //region Accessors
    public HttpStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
    //endregion
}
