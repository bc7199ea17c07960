/*
 * Walks the build's class output and forces each class to load and run its static initialisers, so
 * a failing initialiser is reported with its class name. Each name is derived from its path by
 * dropping the six characters of .class and turning slashes into dots.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Loads and initialises every class the build compiles; fails on the first that throws. */
class ClassLoadingTest {

    @Test
    void everyCompiledClassInitialises() throws Exception {
        Path root = Paths.get("target/classes");
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                    .sorted().collect(Collectors.toList());
        }
        // Requiring more than ten names keeps an empty walk from passing unnoticed.
        assertTrue(names.size() > 10);
        for (String name : names) {
            try {
                Class.forName(name, true, getClass().getClassLoader());
            } catch (Throwable t) {
                throw new AssertionError(name + " does not initialise", t);
            }
        }
    }
}
