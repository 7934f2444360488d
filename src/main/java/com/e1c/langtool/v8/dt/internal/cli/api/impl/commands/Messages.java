/*
 * Holds the localized texts of this package's CLI commands as public static String fields that
 * Eclipse NLS fills from a properties bundle when the class is initialized. Field names serve as
 * bundle keys. The same names appear as value and descriptor strings in the command annotations,
 * so renaming a field means checking its bundle key and those strings too. Fields with __0 in
 * their name are patterns taking one MessageFormat argument, as shown by the filter key message
 * and the joined ID lists.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import org.eclipse.osgi.util.NLS;

//CHECKSTYLE:OFF
final class Messages
    extends NLS
{
    /**
     * Resolves to the package name plus ".messages", a bundle base name next to this class. It is
     * not a compile-time constant, so it must stay declared above the static block to be set
     * before NLS reads it.
     */
    private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

    /**
     * Texts for a language conversion command; each name must match its bundle key character for
     * character for NLS to assign it.
     */
    public static String ConvertLanguageCommand_Configuration_project_not_found__0;

    public static String ConvertLanguageCommand_Description;

    public static String ConvertLanguageCommand_Langauge_project_cannot_be_created_or_imported__0;

    public static String ConvertLanguageCommand_Language_conversion_unsuccessful;

    public static String ConvertLanguageCommand_Not_selected_any_languges_from_configuration_language_names__0;

    public static String ConvertLanguageCommand_Other_project_exist_in_workspace_with_same_name__0;

    public static String ConvertLanguageCommand_Param_language_project_location_description;

    public static String ConvertLanguageCommand_Param_languages_description;

    public static String ConvertLanguageCommand_Param_project_location_description;

    public static String ConvertLanguageCommand_Param_project_name_description;

    public static String ConvertLanguageCommand_Param_save_interface_to_storage_description;

    public static String ConvertLanguageCommand_Param_storage_description;

    /**
     * Texts for a command that converts a language project from a source location to a target
     * location, including its success and failure messages.
     */
    public static String ConvertLanguageProjectCommand_Language_project_cannot_be_created_or_imported__0;

    public static String ConvertLanguageProjectCommand_Other_project_exists_in_workspace_with_the_same_name__0;

    public static String ConvertLanguageProjectCommand_The_language_project__0__have_been_successfully_converted;

    public static String ConvertLanguageProjectCommand_The_language_project_convert_failed;

    public static String ConvertLanguageProjectCommand_Description;

    public static String ConvertLanguageProjectCommand_Param_Project_location_description;

    public static String ConvertLanguageProjectCommand_Param_source_language_project_location_description;

    public static String ConvertLanguageProjectCommand_Param_target_language_project_location_description;

    public static String ConvertLanguageProjectCommand_Project__0;

    public static String ConvertLanguageProjectCommand_Source_project__0;

    public static String ConvertLanguageProjectCommand_Target_project__0;

    /**
     * Texts for a translation statistics export command, covering its failure message and its
     * parameter descriptions.
     */
    public static String ExportTranslationStatisticsCommand_Description;

    public static String ExportTranslationStatisticsCommand_Param_project_location_description;

    public static String ExportTranslationStatisticsCommand_Param_project_description;

    public static String ExportTranslationStatisticsCommand_Param_statistic_location_description;

    public static String ExportTranslationStatisticsCommand_Export_operation_failed;

    /**
     * Texts of GenerateTranslationStringsCommand. The Description and Param_ entries match that
     * class's annotation strings; the others are its success, failure and filter-error messages.
     */
    public static String GenerateTranslationStringsCommand_Description;

    public static String GenerateTranslationStringsCommand_Filter_parameter_key__0__has_no_value_string;

    public static String GenerateTranslationStringsCommand_Param_check_in_any_available_description;

    public static String GenerateTranslationStringsCommand_Param_collect_computed_description;

    public static String GenerateTranslationStringsCommand_Param_collect_interface_description;

    public static String GenerateTranslationStringsCommand_Param_collect_model_description;

    public static String GenerateTranslationStringsCommand_Param_file_list_description;

    public static String GenerateTranslationStringsCommand_Param_fillup_description;

    public static String GenerateTranslationStringsCommand_Param_filter_description;

    public static String GenerateTranslationStringsCommand_Param_language_project_location_description;

    public static String GenerateTranslationStringsCommand_Param_languages_description;

    public static String GenerateTranslationStringsCommand_Param_project_location_description;

    public static String GenerateTranslationStringsCommand_Param_project_name_description;

    public static String GenerateTranslationStringsCommand_Param_storage_description;

    public static String GenerateTranslationStringsCommand_Translation_strings_are_successfully_generated;

    public static String GenerateTranslationStringsCommand_Translation_strings_generation_operation_failed;

    /**
     * Texts of ListStoragesCommand. The __0 entry receives the storage IDs already joined by line
     * separators, while the _is_empty entry is printed without formatting.
     */
    public static String ListStoragesCommand_Description;

    public static String ListStoragesCommand_List_of_storage_ids_available_for_project__0;

    public static String ListStoragesCommand_List_of_storage_ids_available_for_project_is_empty;

    public static String ListStoragesCommand_Param_language_project_locations_description;

    public static String ListStoragesCommand_Param_project_location_description;

    public static String ListStoragesCommand_Param_project_name_description;

    /**
     * Texts of ListTranslationProvidersCommand, used the same way as the storage list entries
     * above.
     */
    public static String ListTranslationProvidersCommand_Description;

    public static String ListTranslationProvidersCommand_List_of_translation_provider_ids__0;

    public static String ListTranslationProvidersCommand_List_of_translation_provider_is_empty;

    /**
     * Texts for a project synchronization command, covering its parameters and its success and
     * failure messages.
     */
    public static String SynchronizeProjectCommand_Description;

    public static String SynchronizeProjectCommand_Param_language_projects_description;

    public static String SynchronizeProjectCommand_Param_languages_description;

    public static String SynchronizeProjectCommand_Param_cache_keys_description;

    public static String SynchronizeProjectCommand_Param_project_location_description;

    public static String SynchronizeProjectCommand_Param_project_name_description;

    public static String SynchronizeProjectCommand_Project_successfully_synchronized;

    public static String SynchronizeProjectCommand_Project_synchronization_failed;

    /**
     * Texts of ImportLanguageProjectCommand. The success entry is printed, the failure entry is
     * wrapped into an error status, and the last two entries match that command's annotation
     * strings.
     */
    public static String ImportLanguageProjectCommand_Language_projects_successfully_imported;

    public static String ImportLanguageProjectCommand_Language_projects_import_failed;

    public static String ImportLanguageProjectCommand_Description;

    public static String ImportLanguageProjectCommand_Param_language_project_locations_description;

    /**
     * Runs once when the class is initialized, which happens on the first access to any field, so
     * every field is assigned before a command reads it.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class a holder of static fields that is never
     * instantiated.
     */
    private Messages()
    {
    }
}
