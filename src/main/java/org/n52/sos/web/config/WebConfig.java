/*
 * Builds the application context: the data source, the JdbcTemplate the services share, the
 * message texts, the security rules and the JSP view mapping. The component scan of
 * org.n52.sos.web finds the controllers and services, and their autowired JdbcTemplate fields
 * receive the bean defined here. The security rules are in the SecurityFilterChain bean, which
 * requests reach through the DelegatingFilterProxy that WebInitializer registers under the name
 * springSecurityFilterChain.
 */
package org.n52.sos.web.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Configuration of the application: MVC, security, data base and messages.
 */
@Configuration
@EnableWebMvc
@EnableWebSecurity
@ComponentScan("org.n52.sos.web")
public class WebConfig implements WebMvcConfigurer
{
	/**
	 * The data base, whose schema is created at start-up when missing.
	 */
	@Bean
	public DataSource dataSource(@Value("${jdbc.url:jdbc:postgresql://localhost:5432/metsos}") String url,
			@Value("${jdbc.username:postgres}") String username, @Value("${jdbc.password:}") String password)
	{
		// Each @Value has a default after its colon, so this bean is built even when the jdbc
		// properties are unset. DriverManagerDataSource opens a new connection for each request
		// and keeps no pool.
		DataSource dataSource = new DriverManagerDataSource(url, username, password);
		// The script runs here, inside bean creation, so every bean that takes this DataSource
		// sees the tables. A statement that fails throws and stops start-up.
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
		// The script is read as UTF-8, so non-ASCII text in it keeps its characters.
		populator.setSqlScriptEncoding("UTF-8");
		DatabasePopulatorUtils.execute(populator, dataSource);
		return dataSource;
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource)
	{
		// One template over the data source, which each service then receives through @Autowired.
		return new JdbcTemplate(dataSource);
	}

	/**
	 * The texts of the message codes, in messages.properties.
	 */
	@Bean
	public MessageSource messageSource()
	{
		ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
		// The basename resolves messages.properties and its locale variants on the classpath, read
		// as UTF-8.
		messageSource.setBasename("messages");
		messageSource.setDefaultEncoding("UTF-8");
		return messageSource;
	}

	/**
	 * Pages that need a log-in send to cliente/login; the administration needs ROLE_ADMIN; deleting a restriction needs the
	 * CSRF token of the session.
	 */
	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception
	{
		// Rules are checked in order and the first match wins, so anyRequest().permitAll() must
		// stay last or it would open the protected paths. hasRole("ADMIN") checks the authority
		// ROLE_ADMIN. Unauthenticated users are redirected to the log-in page, while logged-in
		// users without the role get 403. Only the delete path requires a CSRF token, so other
		// POSTs, such as the status change, pass without one.
		http.authorizeHttpRequests()
				.requestMatchers("/admin/**", "/cliente/userscontrolpanel", "/cliente/users/status").hasRole("ADMIN")
				.requestMatchers("/cliente/controlpanel").authenticated()
				.anyRequest().permitAll()
				.and().exceptionHandling().authenticationEntryPoint(new LoginUrlAuthenticationEntryPoint("/cliente/login"))
				.and().csrf().requireCsrfProtectionMatcher(new AntPathRequestMatcher("/admin/timerestrictionspanel/delete/**"));
		return http.build();
	}

	@Override
	public void configureViewResolvers(ViewResolverRegistry registry)
	{
		// A view name such as "index" resolves to /WEB-INF/views/index.jsp.
		registry.jsp("/WEB-INF/views/", ".jsp");
	}

	@Override
	public void addViewControllers(ViewControllerRegistry registry)
	{
		// Both "/" and "/index" render the index view without a controller method.
		registry.addViewController("/").setViewName("index");
		registry.addViewController("/index").setViewName("index");
	}
}
