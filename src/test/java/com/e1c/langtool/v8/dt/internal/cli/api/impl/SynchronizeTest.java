/*
 * Checks that the synchronize command writes each translated project's source files from the
 * translating project's sources, combined with the stored translations for that project's
 * language. The tests cover limiting the run by language, unknown and default-only selections, a
 * project with no languages, and that the key-cache setting is put back after a failed run.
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

class SynchronizeTest
    extends CliTestCase
{
    private Path conf;

    private Path german;

    private Path french;

    @BeforeEach
    void writeProjects() throws Exception
    {
        // The translating project has three languages and one stored German translation, for title
        // only.
        conf = project("conf", "defaultLanguage=en\nlanguages=en:English,de:German,fr:French\nstorages=edit:default",
            "src/Form.txt", "title=Hello\nbye=Goodbye", //
            "translations/edit/default/de.properties", "Form.txt/title=Hallo");
        // Each translated project points back to conf and uses one of its non-default languages as
        // its default.
        german = project("german", "translatingProject=conf\ndefaultLanguage=de");
        french = project("french", "translatingProject=conf\ndefaultLanguage=fr");
        // The translated projects are imported so that synchronizing conf can find them in the
        // workspace.
        cli("import-language-projects", "--language-project-list", german.toString(), french.toString());
    }

    @Test
    void synchronizesTheTranslatedProjects() throws Exception
    {
        // The language project supplies the German translation of bye, which conf's own storage
        // lacks.
        Path lang = project("lang", "baseProject=conf\nstorages=edit:lang", //
            "translations/edit/lang/de.properties", "Form.txt/bye=Auf Wiedersehen");

        Result result = cli("synchronize", "--project", conf.toString(), "--language-project-list", lang.toString());

        // The projects are reported in the order french, then german.
        assertEquals(new Result(0, "Synchronizing project...\nProject \"french\" synchronized successfully.\n"
            + "Project \"german\" synchronized successfully.\nProject successfully synchronized.\n"), result);
        // German takes title from conf's storage and bye from the language project, so both keys
        // are translated.
        assertEquals(Map.of("title", "Hallo", "bye", "Auf Wiedersehen"), read(german.resolve("src/Form.txt")));
        // French has no stored translations, so its file keeps the source text.
        assertEquals(Map.of("title", "Hello", "bye", "Goodbye"), read(french.resolve("src/Form.txt")));
    }

    @Test
    void synchronizesOnlyTheProjectsOfTheGivenLanguages() throws Exception
    {
        // Selecting German by name synchronizes only the German project, so no file is written for
        // French.
        assertEquals(0, cli("synchronize", "--project", conf.toString(), "--languages", "German").code());
        assertTrue(Files.exists(german.resolve("src/Form.txt")));
        assertFalse(Files.exists(french.resolve("src/Form.txt")));

        Result unknown = cli("synchronize", "--project-name", "conf", "--languages", "xx");
        assertEquals(1, unknown.code());
        assertTrue(unknown.out().endsWith("None of specified languages found in the project: conf\n"), unknown.out());
        // en is conf's default language and no translated project uses it, so nothing is left to
        // process.
        Result none = cli("synchronize", "--project-name", "conf", "--languages", "en");
        assertEquals(1, none.code());
        assertTrue(none.out().endsWith("No projects to process found.\n"), none.out());
    }

    @Test
    void failsOnProjectWithoutLanguages() throws Exception
    {
        // The German project declares no languages of its own, so it cannot be synchronized as a
        // translating project.
        Result result = cli("synchronize", "--project", german.toString());

        assertEquals(1, result.code());
        assertTrue(result.out().endsWith("Project \"german\" is not translatable.\n"), result.out());
    }

    @Test
    void restoresTheKeyCacheSettingAfterFailure() throws Exception
    {
        // Selecting only the default language makes the run fail, even though the cache was
        // requested.
        Result result = cli("synchronize", "--project", conf.toString(), "--languages", "en", "--cache-keys",
            "true");

        assertEquals(1, result.code());
        // After the failure, the project's persistent key mapping cache setting is back to false.
        assertEquals("false",
            read(conf.resolve(".settings/com.e1c.langtool.v8.dt.prefs")).get("enablePersistentKeyMappingCache"));
    }
}
