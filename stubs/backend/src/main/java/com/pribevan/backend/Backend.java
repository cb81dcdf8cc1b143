package com.pribevan.backend;

/** Stand-in for the company's HTTP backend (placeholder until the backend issue lands). */
public final class Backend {
    private Backend() {
    }
}
