/*
 * Checks that the convert-languages command moves the chosen non-default languages and their
 * stored translations out of a configuration project into a new language project. The base project
 * is then left with only its default language. It also covers interface-only moves, cancellation
 * when nothing but the default is chosen, a name clash, and a malformed storage id.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConvertLanguagesTest
    extends CliTestCase
{
    private Path conf;

    @BeforeEach
    void writeProject() throws Exception
    {
        // The base project has three languages, en being the default, and stored translations for
        // de (two keys) and fr (one key).
        conf = project("conf", "defaultLanguage=en\nlanguages=en,de,fr\nstorages=edit:default", //
            "translations/edit/default/de.properties", "Form.txt/title=Hallo\nCatalog.mdo/Synonym=Katalog", //
            "translations/edit/default/fr.properties", "Form.txt/title=Bonjour");
    }

    private Map<Object, Object> settings(Path project) throws Exception
    {
        return read(project.resolve(".settings/com.e1c.langtool.v8.dt.prefs"));
    }

    @Test
    void movesTheLanguagesIntoTheLanguageProject() throws Exception
    {
        Path lang = dir.resolve("lang");

        // The uppercase "DE" still selects de, as the assertions below show, so language codes are
        // matched without regard to case.
        Result result = cli("convert-languages", "--project", conf.toString(), "--languages", "DE", "fr",
            "--language-project", lang.toString());

        assertEquals(0, result.code(), result.out());
        assertEquals(Map.of("Form.txt/title", "Hallo", "Catalog.mdo/Synonym", "Katalog"),
            read(lang.resolve("translations/edit/default/de.properties")));
        assertEquals(Map.of("Form.txt/title", "Bonjour"), read(lang.resolve("translations/edit/default/fr.properties")));
        // The new project's settings contain exactly these three keys: a link back to conf, the
        // copied storage list, and the preference version marker.
        assertEquals(Map.of("baseProject", "conf", "storages", "edit:default", "eclipse.preferences.version", "1"),
            settings(lang));
        // Both moved languages are removed from the base project, leaving only the default en.
        assertEquals("en", settings(conf).get("languages"));
    }

    @Test
    void movesModelStringsOnlyWithoutInterfaceStrings() throws Exception
    {
        Path lang = dir.resolve("lang");

        // With interface strings not saved, only the model string Catalog.mdo/Synonym moves, and
        // the form title stays in the base project's storage.
        cli("convert-languages", "--project", conf.toString(), "--languages", "de", "--language-project",
            lang.toString(), "--save-interface-to-storage", "false");

        assertEquals(Map.of("Catalog.mdo/Synonym", "Katalog"), read(lang.resolve("translations/edit/default/de.properties")));
        assertEquals(Map.of("Form.txt/title", "Hallo"), read(conf.resolve("translations/edit/default/de.properties")));
    }

    @Test
    void cancelsWhenOnlyTheDefaultLanguageIsGiven() throws Exception
    {
        // EN is the default language, so no language is left to move; the command exits with 1 and
        // leaves the language list untouched.
        Result result = cli("convert-languages", "--project", conf.toString(), "--languages", "EN", "--language-project",
            dir.resolve("lang").toString());

        assertEquals(new Result(1, "Not selected any languages from configuration language names: EN\n"), result);
        assertEquals("en,de,fr", settings(conf).get("languages"));
    }

    @Test
    void failsOnBadStorageOrLanguageProjectOfAnotherLocation() throws Exception
    {
        // Imports conf and another project named lang from another folder, so the later target
        // folder lang clashes by name.
        cli("import-language-projects", "--language-project-list", conf.toString(),
            project("elsewhere/lang", "").toString());
        Path lang = project("lang", "");

        Result clash = cli("convert-languages", "--project-name", "conf", "--languages", "de", "--language-project",
            lang.toString());
        // A storage id without the type:name colon makes the conversion fail with its general
        // failure message.
        Result storage = cli("convert-languages", "--project-name", "conf", "--languages", "de", "--language-project",
            lang.toString(), "--storage", "nocolon");

        assertEquals(new Result(1, "Other project exist in workspace with same name: lang\n"), clash);
        assertTrue(storage.out().startsWith("Language conversion unsuccessful.\n"), storage.out());
    }
}
