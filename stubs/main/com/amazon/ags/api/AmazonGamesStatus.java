// Stand-in for Amazon GameCircle (no registry serves it): why the service is not ready; the stand-in is always ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
