package com.lorsania.name_service2;

public final class R {
}
