/*
 * Asserts that PsamApi reports its native library as not loaded when the tests run without it.
 */
package android.psam;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

// On a plain JVM, where libPsamApi is not on the library path
public class PsamApiTest {

    @Test
    public void missingNativeLibraryLeavesTheFlagFalse() {
        assertFalse(PsamApi.mLoadLibraryOk);
    }
}
