/*
 * Checks that the convert-language-project command copies a language project into a new target
 * folder, keeping its translations and settings and adding the dependent-project nature. It also
 * checks that the command refuses a target whose name already belongs to a workspace project at
 * another location.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConvertLanguageProjectTest
    extends CliTestCase
{
    private String conf;

    private String lang;

    @BeforeEach
    void writeProjects() throws Exception
    {
        // The base project declares en as its default language and de as a second language.
        conf = project("conf", "defaultLanguage=en\nlanguages=en,de").toString();
        // The language project depends on conf and keeps one German translation in its edit:lang
        // storage.
        lang = project("lang", "baseProject=conf\nstorages=edit:lang", //
            "translations/edit/lang/de.properties", "Form.txt/title=Hallo").toString();
    }

    @Test
    void convertsIntoANewTargetProject() throws Exception
    {
        Path target = dir.resolve("target");

        Result result = cli("convert-language-project", "--project", conf, "--language-project", lang,
            "--target-language-project", target.toString());

        assertEquals(0, result.code(), result.out());
        assertEquals(Map.of("Form.txt/title", "Hallo"), read(target.resolve("translations/edit/lang/de.properties")));
        Map<Object, Object> settings = read(target.resolve(".settings/com.e1c.langtool.v8.dt.prefs"));
        assertEquals("edit:lang", settings.get("storages"));
        assertEquals("conf", settings.get("baseProject"));
        assertTrue(Files.readString(target.resolve(".project"))
            .contains("<nature>com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature</nature>"));
    }

    @Test
    void failsWhenTheTargetNameIsTakenByAnotherProject() throws Exception
    {
        // Importing a project whose folder is also named target, but lies elsewhere, takes the
        // name target in the workspace before the conversion runs.
        cli("import-language-projects", "--language-project-list", project("elsewhere/target", "").toString());
        Path target = Files.createDirectories(dir.resolve("target"));

        Result result = cli("convert-language-project", "--project", conf, "--language-project", lang,
            "--target-language-project", target.toString());

        // Exit code 1 and this exact single line show that the clash is detected before anything
        // is written.
        assertEquals(new Result(1, "Other project exists in workspace with the same name: target\n"), result);
    }
}
