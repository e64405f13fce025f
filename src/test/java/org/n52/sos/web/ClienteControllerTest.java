/*
 * Runs the client and administration pages end to end. MockMvc sends requests through the full
 * WebConfig context, with the Spring Security filter applied, against the configured data base.
 * Every test account and restriction carries the prefix "proba.", and deleteTestData removes such
 * rows before and after each test, so each test starts from the same state. The helpers build on
 * each other: perform posts a form, logIn registers through UserService and logs in, and
 * assertLoggedIn reuses the resulting session on the control panel to prove the log-in held.
 */
package org.n52.sos.web;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.file.Files;
import java.nio.file.Path;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.n52.sos.web.config.WebConfig;
import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.services.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Tests of the jobs of ClienteController, through the real configuration, security filter and data base.
 */
@SpringJUnitWebConfig(WebConfig.class)
class ClienteControllerTest
{
	/**
	 * Shared password of every test account. The directory account file written in
	 * directoryAccounts uses it too.
	 */
	private static final String PASSWORD = "contrasinal.1";

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private UserService userService;

	private MockMvc mvc;

	/**
	 * Writes the pair proba.ldap and PASSWORD to a temporary properties file and puts its path in
	 * the system property ldap.users. directoryLogin logs in with that pair.
	 */
	@BeforeAll
	static void directoryAccounts() throws Exception
	{
		Path accounts = Files.createTempFile("ldap-users", ".properties");
		Files.writeString(accounts, "proba.ldap=" + PASSWORD);
		System.setProperty("ldap.users", accounts.toString());
	}

	/**
	 * A new MockMvc is built for each test. Without apply(springSecurity()) requests would skip
	 * authentication and the role and CSRF rules.
	 */
	@BeforeEach
	void setUp()
	{
		mvc = MockMvcBuilders.webAppContextSetup(context).apply(springSecurity()).build();
	}

	/**
	 * Running both before and after each test removes leftovers of an interrupted earlier run and
	 * leaves nothing behind. In LIKE the dot is literal and only % is a wildcard here, so only
	 * names starting with "proba." are removed.
	 */
	@BeforeEach
	@AfterEach
	void deleteTestData()
	{
		jdbcTemplate.update("DELETE FROM users WHERE username LIKE 'proba.%'");
		jdbcTemplate.update("DELETE FROM restricciones WHERE error LIKE 'proba.%'");
	}

	/**
	 * Repeats the password as repeatpassword, so one helper fills both the log-in form and a
	 * registration form whose two passwords match.
	 */
	private ResultActions perform(String path, String username, String password) throws Exception
	{
		return mvc.perform(post(path).param("username", username).param("password", password).param("repeatpassword", password));
	}

	/**
	 * The session of the result is logged in: the control panel shows the api key of the user.
	 */
	private MockHttpSession assertLoggedIn(MvcResult result, String username) throws Exception
	{
		// This is the session the log-in wrote to. Passing it to the next request carries the
		// authentication over.
		MockHttpSession session = (MockHttpSession) result.getRequest().getSession();
		// The expected api key is read straight from the data base by user name. queryForObject
		// throws when no key row exists, which fails the test.
		mvc.perform(get("/cliente/controlpanel").session(session)).andExpect(view().name("controlpanel")).andExpect(model().attribute("apikey",
				jdbcTemplate.queryForObject("SELECT value FROM api_keys JOIN users ON id = user_id WHERE username = ?", String.class, username)));
		return session;
	}

	/**
	 * Registers a local user, an administrator when asked, and logs it in through the log-in form.
	 */
	private MockHttpSession logIn(String username, boolean admin) throws Exception
	{
		Integer id = userService.register(username, PASSWORD, "", "", "", false).getId();
		if (admin)
		{
			// The role row is added before the log-in post, so the account is already an
			// administrator when it logs in.
			jdbcTemplate.update("INSERT INTO user_roles VALUES (?, 'ROLE_ADMIN')", id);
		}
		// The index view and authenticated() show that the form accepted the user. assertLoggedIn
		// then checks that the session holds it.
		return assertLoggedIn(perform("/cliente/login/entrar", username, PASSWORD).andExpect(view().name("index")).andExpect(authenticated())
				.andReturn(), username);
	}

	@Test
	void login() throws Exception
	{
		mvc.perform(get("/cliente/login")).andExpect(view().name("login"));
		logIn("proba.local", false);
	}

	@Test
	void loginErrors() throws Exception
	{
		userService.register("proba.local", PASSWORD, "", "", "", false);
		userService.register("proba.ldap", PASSWORD, "", "", "", true);
		// Each case is a username, a password and the expected message code. Every case must
		// redisplay the login view and leave the request unauthenticated. proba.ldap, a directory
		// account, is refused by the local form with notfound even with the right password.
		String[][] cases = { { "proba", PASSWORD, "login.message.error.baddata" }, { "proba.local", "short", "login.message.error.baddata" },
				{ "proba.unknown", PASSWORD, "login.message.error.user.notfound" },
				{ "proba.local", "wrong.password", "login.message.error.user.notfound" },
				{ "proba.ldap", PASSWORD, "login.message.error.user.notfound" } };
		for (String[] c : cases)
		{
			perform("/cliente/login/entrar", c[0], c[1]).andExpect(view().name("login")).andExpect(model().attribute("errorMessage", c[2]))
					.andExpect(unauthenticated());
		}
		// checkUser returns the user here because the password is right, so getId has a value to
		// disable.
		userService.modifyStatus(userService.checkUser("proba.local", PASSWORD).getId(), false);
		// The same correct credentials now give the disabled message code instead of a log-in.
		perform("/cliente/login/entrar", "proba.local", PASSWORD).andExpect(model().attribute("errorMessage", "login.message.error.user.diabled"))
				.andExpect(unauthenticated());
	}

	@Test
	void directoryLogin() throws Exception
	{
		// The first pass runs with no users row for proba.ldap and must create one, since
		// assertLoggedIn looks up its api key. The second pass runs against the row the first pass
		// left.
		for (int i = 0; i < 2; i++)
		{
			assertLoggedIn(perform("/cliente/ldaplogin/entrar", "proba.ldap", PASSWORD).andExpect(redirectedUrl("/index"))
					.andExpect(authenticated()).andReturn(), "proba.ldap");
		}
		// A stored password that does not match PASSWORD still allows the directory log-in, so
		// that log-in does not depend on the stored value.
		jdbcTemplate.update("UPDATE users SET password = 'former.password' WHERE username = 'proba.ldap'");
		assertLoggedIn(perform("/cliente/ldaplogin/entrar", "proba.ldap", PASSWORD).andExpect(redirectedUrl("/index")).andReturn(), "proba.ldap");
		jdbcTemplate.update("UPDATE users SET enabled = FALSE WHERE username = 'proba.ldap'");
		// Directory log-in failures redirect with the message code as a query parameter, instead
		// of redisplaying the login view.
		perform("/cliente/ldaplogin/entrar", "proba.ldap", PASSWORD)
				.andExpect(redirectedUrl("/cliente/login?errorMessage=login.message.error.user.diabled")).andExpect(unauthenticated());
		perform("/cliente/ldaplogin/entrar", "proba.ldap", "wrong.password")
				.andExpect(redirectedUrl("/cliente/login?errorMessage=login.message.error.user.notfound")).andExpect(unauthenticated());
		// The name "proba" is expected to give baddata.
		perform("/cliente/ldaplogin/entrar", "proba", PASSWORD).andExpect(redirectedUrl("/cliente/login?errorMessage=login.message.error.baddata"));
	}

	@Test
	void register() throws Exception
	{
		mvc.perform(get("/cliente/register")).andExpect(view().name("register"));
		// A successful registration logs the new user in and shows the index view.
		assertLoggedIn(perform("/cliente/register/registrarse", "proba.rexistro", PASSWORD).andExpect(view().name("index"))
				.andExpect(authenticated()).andReturn(), "proba.rexistro");
	}

	@Test
	void registerErrors() throws Exception
	{
		// A repeatpassword that differs from password must give passwordnotcorrect.
		mvc.perform(post("/cliente/register/registrarse").param("username", "proba.rexistro").param("password", PASSWORD)
				.param("repeatpassword", "other.password")).andExpect(model().attribute("errorMessage", "register.message.error.passwordnotcorrect"));
		perform("/cliente/register/registrarse", "proba", PASSWORD).andExpect(model().attribute("errorMessage", "register.message.error.baddata"));
		// The name is taken first, so the form post must fail with usernamealreadyinuse, stay on
		// the register view and leave the user unauthenticated.
		userService.register("proba.rexistro", PASSWORD, "", "", "", false);
		perform("/cliente/register/registrarse", "proba.rexistro", PASSWORD).andExpect(view().name("register"))
				.andExpect(model().attribute("errorMessage", "register.message.error.usernamealreadyinuse")).andExpect(unauthenticated());
	}

	@Test
	void controlPanelNeedsLogin() throws Exception
	{
		// Without a session, the entry point redirects to the log-in page. The mock request's host
		// is localhost, so the redirect is the absolute URL.
		mvc.perform(get("/cliente/controlpanel")).andExpect(redirectedUrl("http://localhost/cliente/login"));
	}

	@Test
	void usersPanelAndStatus() throws Exception
	{
		MockHttpSession admin = logIn("proba.admin", true);
		// The users list includes the administrator itself.
		mvc.perform(get("/cliente/userscontrolpanel").session(admin)).andExpect(view().name("usersmanagmentpanel"))
				.andExpect(model().attribute("users", hasItem(hasProperty("username", is("proba.admin")))));
		Integer id = userService.register("proba.local", PASSWORD, "", "", "", false).getId();
		// No CSRF token is needed, since WebConfig requires one only on the delete path. The JSON
		// of the updated user must start with its id property, followed by a comma.
		mvc.perform(post("/cliente/users/status").session(admin).param("id", id.toString()).param("status", "false"))
				.andExpect(content().string(containsString("{\"id\":" + id + ",")))
				.andExpect(content().string(containsString("\"enabled\":false")));
		// Enabling the user again must show enabled true.
		mvc.perform(post("/cliente/users/status").session(admin).param("id", id.toString()).param("status", "true"))
				.andExpect(content().string(containsString("\"enabled\":true")));
	}

	@Test
	void administrationNeedsAdmin() throws Exception
	{
		MockHttpSession user = logIn("proba.local", false);
		// A logged-in user without ROLE_ADMIN gets 403 rather than a redirect to the log-in page,
		// because the entry point applies only to unauthenticated requests.
		mvc.perform(get("/cliente/userscontrolpanel").session(user)).andExpect(status().isForbidden());
		// The role rule rejects the request in the filter, so the id value is never used.
		mvc.perform(post("/cliente/users/status").session(user).param("id", "1").param("status", "false")).andExpect(status().isForbidden());
		mvc.perform(get("/admin/timerestrictionspanel").session(user)).andExpect(status().isForbidden());
	}

	@Test
	void pages() throws Exception
	{
		mvc.perform(get("/cliente/legalnote")).andExpect(view().name("legalnote"));
		mvc.perform(get("/cliente/sitemap")).andExpect(view().name("sitemap"));
		// Both "/index" and "/" resolve to the index view.
		mvc.perform(get("/index")).andExpect(status().isOk()).andExpect(view().name("index"));
		mvc.perform(get("/")).andExpect(view().name("index"));
	}

	@Test
	void timeRestrictions() throws Exception
	{
		MockHttpSession admin = logIn("proba.admin", true);
		// The form's model must offer a restriction type named "días".
		mvc.perform(get("/admin/timerestrictionspanel/new").session(admin)).andExpect(view().name("timerestrictionsnew"))
				.andExpect(model().attribute("tipos", hasItem(hasProperty("nombre", is("días")))));
		// Each case is the data base code, the error text (which also marks the row for cleanup)
		// and the interval name expected in the listing.
		String[][] cases = { { Constants.RestriccionesCodes.BBDD_METEODATOS_CODE, "proba.m", "15Minutal" },
				{ Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE, "proba.p", "DiaADia" } };
		for (String[] c : cases)
		{
			// Both interval parameters are sent every time. The expected names in cases require
			// the controller to use the one that belongs to bbdd.
			mvc.perform(post("/admin/timerestrictionspanel/new/create").session(admin).param("bbdd", c[0]).param("intervalom", "2")
					.param("intervalop", "1").param("error", c[1]).param("tolerancia", "3").param("tipo", "1"))
					.andExpect(redirectedUrl("/admin/timerestrictionspanel"));
			// Matches a listed restriction by data base, interval name and error. After the delete
			// it is reused negated.
			Matcher<Iterable<? super RestriccionDTO>> listed = hasItem(
					allOf(hasProperty("bbdd", is(c[0])), hasProperty("intervalo", is(c[2])), hasProperty("error", is(c[1]))));
			mvc.perform(get("/admin/timerestrictionspanel").session(admin)).andExpect(view().name("timerestrictionspanel"))
					.andExpect(model().attribute("restrictions", listed));
			// The viewer service is called with the anonymous user's api key. Its JSON must hold
			// the interval name immediately followed by the error.
			mvc.perform(get("/visor-services/restricciones").header("apikey", userService.getAnonymousApiKey()))
					.andExpect(content().string(containsString("\"intervalo\":\"" + c[2] + "\",\"error\":\"" + c[1] + "\"")));
			// The error text is unique per case, so this lookup returns one id.
			Integer id = jdbcTemplate.queryForObject("SELECT id FROM restricciones WHERE error = ?", Integer.class, c[1]);
			// Without a token even an administrator gets 403 on the delete path. With csrf() the
			// same post succeeds and redirects.
			mvc.perform(post("/admin/timerestrictionspanel/delete/" + id).session(admin)).andExpect(status().isForbidden());
			mvc.perform(post("/admin/timerestrictionspanel/delete/" + id).session(admin).with(csrf()))
					.andExpect(redirectedUrl("/admin/timerestrictionspanel"));
			// After the delete, the restriction must no longer be listed.
			mvc.perform(get("/admin/timerestrictionspanel").session(admin)).andExpect(model().attribute("restrictions", not(listed)));
		}
	}
}
