/* Stand-in for the host platform: marks a plug-in's web controller. */
package com.jadaptive.api.servlet;

public interface PluginController {
}
