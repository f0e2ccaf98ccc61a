<?php
// Stand-in for the THEMIS sign-in service (anyauth.php), which is not available here. Like the service, it reads the
// user, password and product from stdin, one a line, and answers AUTH:true/false and TYPE:public/private.
// It decides plainly: any user with a non-empty password signs in; those listed in team.txt beside it (one name a line)
// sign in as team (private) users, the others as public users.
$user = rtrim((string) fgets(STDIN), "\r\n");
$password = rtrim((string) fgets(STDIN), "\r\n");
$signedIn = $user !== '' && $password !== '';
$team = file(__DIR__ . '/team.txt', FILE_IGNORE_NEW_LINES | FILE_SKIP_EMPTY_LINES);
echo 'AUTH:' . ($signedIn ? 'true' : 'false') . "\n";
echo 'TYPE:' . ($signedIn && in_array($user, $team) ? 'private' : 'public') . "\n";
