// Stand-in for the Moai engine's Java side (the engine is not rebuilt): only the lock that the plug-ins hold while they call into the engine.
package com.ziplinegames.moai;

public class Moai {
    public static final Object sAkuLock = new Object();
}
