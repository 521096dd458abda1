package com.evmetix.iduartnfc;

public final class R {

    private R() {
    }
}
