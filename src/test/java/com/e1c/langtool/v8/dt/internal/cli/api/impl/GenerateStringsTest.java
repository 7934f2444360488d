/*
 * Checks that the generate-strings command collects the translatable strings of a project and
 * writes them into the chosen storage for each requested language. Unknown languages are reported,
 * and the command fails only when none is known. The tests also cover filling values by copying
 * the source or by calling a registered translation provider, limiting collection to a file list,
 * and rejecting a filter key that has no value.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GenerateStringsTest
    extends CliTestCase
{
    private Path conf;

    @BeforeEach
    void writeProject() throws Exception
    {
        // Languages are given as code:name pairs, so a command may refer to one either by its code
        // or by its name.
        conf = project("conf", "defaultLanguage=en\nlanguages=en:English,de:German", //
            "src/Form.txt", "title=Hello\nbye=Goodbye", //
            "src/Catalog.mdo", "Synonym=Catalog");
    }

    /**
     * Reads the generated properties file for one storage name and language code.
     */
    private Map<Object, Object> storage(String type, String language) throws Exception
    {
        return read(conf.resolve("translations/edit/" + type + "/" + language + ".properties"));
    }

    @Test
    void addsTheStringsToTheStorageOfEachLanguage() throws Exception
    {
        // en is matched by code and German by name; xx is only reported, not fatal, and the exit
        // code stays 0.
        Result result = cli("generate-strings", "--project", conf.toString(), "--languages", "en", "German", "xx",
            "--storage", "edit:default");

        assertEquals(0, result.code(), result.out());
        // Objects collected: 3 counts the two form strings plus the catalog synonym.
        assertEquals("Generating translation strings...\nUnknown translation language: xx\nObjects collected: 3\n"
            + "Finished.\nTranslation strings are successfully generated.\n", result.out());
        // Without a fill-up strategy, each key is written with an empty value.
        Map<Object, Object> empty = Map.of("Form.txt/title", "", "Form.txt/bye", "", "Catalog.mdo/Synonym", "");
        assertEquals(empty, storage("default", "en"));
        assertEquals(empty, storage("default", "de"));

        // When every given language is unknown, the command fails with exit code 1.
        Result none = cli("generate-strings", "--project-name", "conf", "--languages", "xx");
        assertEquals(1, none.code());
        assertTrue(none.out().endsWith("None of specified languages found in the project: conf\n"), none.out());
    }

    @Test
    void fillsUpWithSourceOrTranslation() throws Exception
    {
        // Registers only p1, so Translate:p2 later refers to an unknown provider.
        providers("p1");

        // CopySource copies the source text as the value; with model collection off, the
        // Catalog.mdo synonym is left out.
        cli("generate-strings", "--project", conf.toString(), "--languages", "de", "--storage", "edit:copy",
            "--fillup", "CopySource", "--collect-model", "false");
        // The provider p1 produces the value "[de] Catalog" for the synonym, as the later
        // assertion expects.
        cli("generate-strings", "--project-name", "conf", "--languages", "de", "--storage", "edit:p1", "--fillup",
            "Translate:p1");
        // The unknown provider is counted as one error in the output instead of stopping the
        // command.
        Result unknown = cli("generate-strings", "--project-name", "conf", "--languages", "de", "--storage",
            "edit:p2", "--fillup", "Translate:p2");

        assertEquals(Map.of("Form.txt/title", "Hello", "Form.txt/bye", "Goodbye"), storage("copy", "de"));
        assertEquals("[de] Catalog", storage("p1", "de").get("Catalog.mdo/Synonym"));
        assertTrue(unknown.out().contains("Errors found: 1\ncom.e1c.langtool.external.TranslationServiceException: "
            + "Unknown translation provider: p2\n"), unknown.out());
    }

    @Test
    void collectsOnlyTheObjectsOfTheFileList() throws Exception
    {
        Path list = dir.resolve("list.txt");
        // The list mixes a workspace path, an absolute file-system path and a missing object, to
        // show that both path forms are accepted.
        write(list, "/conf/src/Form.txt\n" + conf.resolve("src/Catalog.mdo") + "\n/conf/src/Missing.txt\n");
        // Extra.txt is not in the list, so its key must not be collected.
        write(conf.resolve("src/Extra.txt"), "extra=Not listed");

        Result result = cli("generate-strings", "--project", conf.toString(), "--languages", "de", "--file-list",
            list.toString());

        // Title and bye from Form.txt plus the synonym from Catalog.mdo make 3, and the missing
        // object is the one error.
        assertTrue(result.out().contains("Objects collected: 3\nErrors found: 1\n"), result.out());
        assertTrue(result.out().contains("Object \"/conf/src/Missing.txt\" not found!"), result.out());
        // A file-list path that does not exist fails the whole command with exit code 1.
        Result missing = cli("generate-strings", "--project-name", "conf", "--languages", "de", "--file-list",
            dir.resolve("none.txt").toString());
        assertEquals(1, missing.code());
        assertTrue(missing.out().contains("File \"" + dir.resolve("none.txt") + "\" not found!"), missing.out());
    }

    @Test
    void failsOnFilterKeyWithoutValue() throws Exception
    {
        // Filter arguments pair up as key then value: kind=model is complete, but lang has no
        // value.
        Result result = cli("generate-strings", "--project", conf.toString(), "--languages", "de", "--filter", "kind",
            "model", "lang");

        assertEquals(1, result.code());
        assertTrue(result.out().contains("Filter parameter key \"lang\" has no value string."), result.out());
        // No translations folder is created, which shows that the filter is validated before
        // anything is written.
        assertFalse(Files.exists(conf.resolve("translations")));
    }
}
