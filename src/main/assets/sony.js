// The home app (AppController.HOME_PAGE): sign-in and sign-up before signing in, and the start page
// while no library app is installed.
Config.appid = "sony";
Config.version = "1";

function main() {
  var user = Settings.getUsername();
  if (user) {
    Toolbar.setTitle("Home");
    _List.addItems(JSON.stringify([
      { type: 0, label: user },
      { type: 0, label: "Sign out", onclick: "signOut()" }
    ]));
  } else {
    Toolbar.setTitle("Sign in");
    _List.addItems(JSON.stringify([
      { id: "email", label: "Email", value: "", editStyle: "email" },
      { id: "password", label: "Password", value: "", editStyle: "password" },
      { id: "company", label: "Company", value: "", editStyle: "text" },
      { type: 0, label: "Sign in", onclick: "signIn()" },
      { type: 0, label: "Create account", onclick: "signUp()" }
    ]));
  }
  _List.show();
}

function signIn() {
  App.signIn(_List.getValue("email"), _List.getValue("password"));
}

function signUp() {
  App.signUp(_List.getValue("email"), _List.getValue("password"), _List.getValue("company"));
}

function signOut() {
  App.signOut();
}
