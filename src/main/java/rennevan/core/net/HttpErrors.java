package rennevan.core.net;

import Evsavan.sony.R;
import rennevan.core.icons.IconRegistry;

public class HttpErrors {
    /**
     * The HTTP error: No network is available.
     */
    public static final int HTTP_ERROR_NETWORK = 2;
    /**
     * The HTTP error: An error occured before trying to call the remote address.
     */
    public static final int HTTP_ERROR_INIT = 3;
    /**
     * The HTTP error: An error occured in the HttpRequest or HttpConnection.
     */
    public static final int HTTP_ERROR_REQUEST = 5;
    /**
     * The HTTP error: Error processing the response.
     */
    public static final int HTTP_ERROR_RECEIVING = 6;

    public static String getErrorMessage(int error) {
        String message;
        switch (error) {
            case HTTP_ERROR_INIT:
                message = IconRegistry.getString(R.string.HttpErrorInit);
                break;
            case HTTP_ERROR_NETWORK:
                message = IconRegistry.getString(R.string.HttpErrorNetwork);
                break;
            case HTTP_ERROR_RECEIVING:
                message = IconRegistry.getString(R.string.HttpErrorReceiving);
                break;
            case HTTP_ERROR_REQUEST:
                message = IconRegistry.getString(R.string.HttpErrorRequest);
                break;
            default:
                // Any other value, including an X-Status-Code passed through from a 200 response,
                // gets the generic message.
                message = IconRegistry.getString(R.string.HttpErrorUnkown);
                break;
        }
        return message;
    }
}
