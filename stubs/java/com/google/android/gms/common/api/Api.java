// Stand-in for Play services' Api (the host program): names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public class Api {
}
