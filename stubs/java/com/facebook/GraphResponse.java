// Stand-in for the Facebook SDK's GraphResponse (a sign-in service): handed to the callback beside the answer.
package com.facebook;

public class GraphResponse {
}
