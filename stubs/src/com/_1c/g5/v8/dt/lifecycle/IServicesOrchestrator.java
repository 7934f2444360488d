// Stand-in for the host IDE's service life cycle orchestrator; the plug-in only binds it.
package com._1c.g5.v8.dt.lifecycle;

/**
 * Orchestrates the life cycle of the host's services.
 */
public interface IServicesOrchestrator
{
}
