package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse: the response passed along with a request's result. */
public class GraphResponse {
}
