// Stand-in for the translation core's translation provider registry.
package com.e1c.langtool.external;

import java.util.List;

/**
 * Registry of the translation providers.
 */
public interface ITranslationProviderRegistry
{
    /**
     * @return the ids of the external translation providers
     */
    List<String> getExternalTranslationProvidersIds();
}
