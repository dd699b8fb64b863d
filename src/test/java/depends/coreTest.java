/*
 * Tests the depends.core entry point by running its main with Clojure's output and error streams
 * captured, and checks the dependency lines it prints for namespace files written under a
 * temporary folder. A second test checks that Object methods on a core instance fall back to
 * default behaviour until a -toString var has a root binding.
 */
package depends;

import static org.junit.Assert.*;

import clojure.lang.AFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class coreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String[] run(String... args) {
        StringWriter out = new StringWriter(), err = new StringWriter();
        // Binding RT.OUT and RT.ERR on this thread sends main's printing into the writers; popping
        // in finally restores them even if main throws.
        Var.pushThreadBindings(RT.map(RT.OUT, out, RT.ERR, err));
        try {
            core.main(args);
        } finally {
            Var.popThreadBindings();
        }
        return new String[] {out.toString(), err.toString()};
    }

    private void write(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void listsDependencies() throws Exception {
        write("src/b/c.clj", "; c\n(ns b.c \"Doc.\" (:require [x.y :as y] z :reload) (:import java.io.File)"
                + " (:use #?(:clj w)))");
        write("src/a.clj", "(ns a (:require b.c))");
        write("src/b/not.clj", "(defn f [])");
        write("src/b/d.txt", "(ns d (:require e))");
        String root = new File(tmp.getRoot(), "src").getPath();
        // The missing path "nope" is reported on the error stream while the real root is still
        // listed.
        String[] r = run(root, "nope");
        // The files not.clj (no ns form) and d.txt add no lines, and :import gives no edge.
        assertEquals("a -> b.c\nb.c -> x.y\nb.c -> z\nb.c -> w\n", r[0].replace("\r", ""));
        assertEquals("no such file: nope", r[1].trim());
        assertEquals("usage: depends.core PATH...", run()[1].trim());
    }

    @Test
    public void objectMethodsFallBackUntilBound() {
        core c = new core();
        assertEquals("depends.core@" + Integer.toHexString(c.hashCode()), c.toString());
        Var v = RT.var("depends.core", "-toString");
        v.bindRoot(new AFn() {
            public Object invoke(Object self) {
                return "bound";
            }
        });
        try {
            assertEquals("bound", c.toString());
        } finally {
            // The binding is removed in finally so the var does not stay bound after this test.
            v.unbindRoot();
        }
        try {
            c.clone();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof CloneNotSupportedException);
        }
    }
}
