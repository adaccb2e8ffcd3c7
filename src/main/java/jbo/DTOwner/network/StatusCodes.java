/*
 * Holds the response code that marks a successful server reply.
 */
package jbo.DTOwner.network;

public class StatusCodes {

    /*成功的code*/
    public static int successCode = 1;
}
