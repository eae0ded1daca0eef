/*
 * Maps integer HTTP status codes to named constants, covering only a subset of the standard codes.
 * fromCode scans every constant in declaration order and returns the first whose code matches, so
 * callers never get null.
 */
package gr.dalridex.barometer.download;

//Partial HTTP Status Codes List
public enum HttpStatus {
    Unknown(0),
    OK(200),
    Created(201),
    Accepted(202),
    NonAuthoritative(203),
    NoContent(204),

    BadRequest(400),
    Unauthorized(401),
    PaymentRequired(402),
    Forbidden(403),
    NotFound(404),
    MethodNotAllowed(405),
    NotAcceptabled(406),
    RequestTimeout(408),
    Gone(410),
    UnsupportedMediaType(415),
    AuthenticationTimeout(419),
    TooManyRequests(429),
    NoResponse(444),
    Redirect(451),

    InternalServerError(500),
    NotImplemented(501),
    BadGateway(502),
    ServiceUnavailable(503),
    ;
    //region Members
    private int code;
    //endregion

    //region Constructors
    HttpStatus(int code) {
        this.code = code;
    }
    //endregion

    //region Public
    public static HttpStatus fromCode(int code) {
        for (HttpStatus entry : HttpStatus.values())
            if (entry.getCode() == code)
                return entry;

        // Any code not listed, such as 302, falls through to Unknown, so an unlisted code and a
        // code of 0 give the same result.
        return Unknown;
    }
    //endregion

    //region Accessors
    public int getCode() {
        return code;
    }
    //endregion
}
