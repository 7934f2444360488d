/*
 * Holds the string literals that the command-line layer shares: command names, double-dash
 * parameter names and default values for some parameters. The class has no state or behaviour, so
 * changing a literal changes what users must type on the command line.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

public class CliConstants
{
	/**
	 * Command names are bare words; parameter names below carry the leading double dash. Keep each
	 * value unique in its group so that two commands or two parameters never match the same input.
	 */
	public static final String COMMAND_GENERATE_STRINGS = "generate-strings";

	public static final String COMMAND_SYNCHRONIZE = "synchronize";

	public static final String COMMAND_LIST_STORAGES = "list-storages";

	public static final String COMMAND_LIST_TRANSLATION_PROVIDERS = "list-translation-providers";

	public static final String COMMAND_CONVERT_LANGUAGES = "convert-languages";

	public static final String COMMAND_IMPORT_LANGUAGE_PROJECTS = "import-language-projects";

	public static final String COMMAND_EXPORT_TRANSLATION_STATISTIC = "export-translation-statistic";

	public static final String COMMAND_CONVERT_LANGUAGE_PROJECT = "convert-language-project";

	/**
	 * Default values are kept as strings, so a boolean or an empty default is written as text and
	 * parsed by whatever reads it.
	 */
	public static final String DEFAULT_EMPTY = "";

	public static final String DEFAULT_TRUE = "true";

	public static final String PARAM_NAME_PROJECT_NAME = "--project-name";

	public static final String PARAM_NAME_PROJECT_LOCATION = "--project";

	public static final String PARAM_NAME_LANGUAGES = "--languages";

	public static final String PARAM_NAME_LANGUAGE_PROJECT_LOCATIONS = "--language-project-list";

	public static final String PARAM_NAME_LANGUAGE_PROJECT_LOCATION = "--language-project";

	public static final String PARAM_NAME_TARGET_LANGUAGE_PROJECT_LOCATION = "--target-language-project";

	public static final String PARAM_NAME_STORAGE = "--storage";

	/**
	 * The storage default is a single colon-joined value, not a separate kind and name.
	 */
	public static final String DEFAULT_STORAGE = "edit:default";

	public static final String PARAM_NAME_FILLUP = "--fillup";

	/**
	 * Holds no colon, so it names only a fill-up type and no translation provider.
	 */
	public static final String DEFAULT_FILLUP = "DontFillUp";

	public static final String PARAM_NAME_FILE_LIST = "--file-list";

	public static final String PARAM_NAME_COLLECT_MODEL = "--collect-model";

	public static final String PARAM_NAME_CACHE_KEYS = "--cache-keys";

	public static final String PARAM_NAME_COLLECT_INTERFACE = "--collect-interface";

	public static final String PARAM_NAME_COLLECT_COMPUTED = "--collect-computed";

	/**
	 * Kept in the same string form as the other defaults rather than as an enum value.
	 */
	public static final String DEFAULT_COLLECT_COMPUTED = "none";

	public static final String PARAM_NAME_CHECK_IN_ANY_AVAILABLE = "--check-translations-in-any-available-storage";

	public static final String PARAM_NAME_FILTER = "--filter";

	public static final String PARAM_NAME_SAVE_INTERFACE_TO_STORAGE = "--save-interface-to-storage";

	public static final String PARAM_NAME_STATISTIC_LOCATION = "--statistics-location";

}
