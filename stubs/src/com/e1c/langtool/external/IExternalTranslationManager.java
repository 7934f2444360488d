// Stand-in for the translation core's external translation manager.
package com.e1c.langtool.external;

/**
 * Manages the external translation providers.
 */
public interface IExternalTranslationManager
{
    /**
     * @return the registry of the translation providers
     */
    ITranslationProviderRegistry getTranslationProviderRegistry();
}
