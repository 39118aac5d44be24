// prepended to every app script (AppManager.installApp)
var Config = {};
Config.tables = {};
// TemplateEscaper turns {expression} inside quoted text into esc(expression)
function esc(value) {
  return value == null ? "" : String(value);
}
