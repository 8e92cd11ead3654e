/*
 * Checked exception carrying a billing IabResult; its message is the result's composed message,
 * and getResult gives back the response code with that text.
 */
package com.book.snow.snowboardbook.services.billing;

class IabException extends Exception {
    private final IabResult result;
    private IabException(final IabResult result) {
        this(result,  null);
    }
    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }
    /**
     * cause may be null, as the one-argument constructor passes it.
     */
    private IabException(final IabResult result, final Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }
    public IabException(final int response, final String message, final Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() { return result; }
}
